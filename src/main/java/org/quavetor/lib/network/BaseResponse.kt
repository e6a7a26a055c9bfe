package org.quavetor.lib.network

/**
 * 接口返回的外层结构：{"code":200,"msg":"...","data":...}
 */
class BaseResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    /**
     * Only 200 counts as success. A reply without code keeps the default 0 and fails.
     */
    fun isSuccess() = code == 200
}

/**
 * A reply whose code is not 200; the message is the server's.
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
