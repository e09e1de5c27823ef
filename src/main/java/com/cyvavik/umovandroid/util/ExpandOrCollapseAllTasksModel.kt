package com.cyvavik.umovandroid.util

/**
 * Expanded state chosen for every task section at once. While adjustExpandOrCollapseByMenu is
 * set, the sections take expanded instead of their own state.
 */
class ExpandOrCollapseAllTasksModel {

    companion object {

        var adjustExpandOrCollapseByMenu: Boolean = false

        var expanded: Boolean = false

        fun clearExpandOrCollapseByMenu() {
            adjustExpandOrCollapseByMenu = false
        }
    }
}
