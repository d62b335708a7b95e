/*
 * Read by StoryDetailActivity from intent extras as a Serializable; every field may be null.
 */
package com.velvatro

import java.io.Serializable

class SearchItem : Serializable {

    var id: String? = null

    var title: String? = null

    var link: String? = null

    var desc: String? = null

    var img: String? = null
}
