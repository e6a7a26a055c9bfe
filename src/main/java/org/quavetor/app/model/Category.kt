/*
 * A disclose category; both fields start as empty strings.
 */
package org.quavetor.app.model

/** 爆料类型 */
class Category {
    var id: String = ""
    var name: String = ""
}
