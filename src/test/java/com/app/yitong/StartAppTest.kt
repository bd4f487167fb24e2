package com.app.yitong

import com.app.yitong.ui.LoginActivity
import com.app.yitong.ui.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test

/** The README's start command: starts the app as a new user would and prints the screen it reaches. */
class StartAppTest : AppTest() {

    @Test
    fun freshInstallStartsIntoLogin() {
        val welcome = launch(WelcomeActivity::class.java)
        val login = follow(LoginActivity::class.java)
        println(screen(login))
        assertTrue(welcome.isFinishing)
    }
}
