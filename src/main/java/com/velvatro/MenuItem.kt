package com.velvatro

import android.support.v4.app.Fragment

/**
 * menu item
 */

data class MenuItem(val title: String, val iconRes: Int, val tag: String, val f: Fragment?)
