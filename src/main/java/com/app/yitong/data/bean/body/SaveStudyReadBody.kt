/*
 * Request body for saving a reading record: the actId and the studentChooseId.
 */
package com.app.yitong.data.bean.body

data class SaveStudyReadBody(val actId: String?, val studentChooseId: String?)
