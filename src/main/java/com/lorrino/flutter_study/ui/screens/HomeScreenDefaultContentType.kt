/*
 * Reports null as the content type for every item, so all share one type.
 */
package com.lorrino.flutter_study.ui.screens

private object HomeScreenDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
