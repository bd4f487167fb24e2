/*
 * The base URL that Retrofit resolves each untagged request path against.
 */
package com.app.yitong.data.api

const val HostUrl = "https://api.school.example"
