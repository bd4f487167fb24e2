package com.app.yitong.vm

import com.app.yitong.data.repository.CheckUpdateRepository

/**
 * Needs CheckUpdateRepository to be an AboutUsRepository to pass it to the parent.
 */
class CheckUpdateViewModel(repository: CheckUpdateRepository) : AboutUsViewModel(repository)
