/*
 * Holds one detail response; loadDetail rewrites text into HTML paragraphs before display.
 */
package com.velvatro

class SearchDetail {

    var text: String? = null
}
