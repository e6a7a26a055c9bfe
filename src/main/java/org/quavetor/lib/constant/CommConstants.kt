package org.quavetor.lib.constant

/**
 * 通用常量：单页面容器的参数名，列表分页
 */
object CommConstants {
    /** SingleFmActivity: class name of the fragment to show */
    const val PARAM_NAME = "param_name"
    /** SingleFmActivity: the fragment's arguments bundle */
    const val PARAM_OBJ = "param_obj"
    /** first page of a paged list */
    const val PAGE_START = 1
    /** items per page; a shorter page is the last one */
    const val PAGE_SIZE = 10
}
