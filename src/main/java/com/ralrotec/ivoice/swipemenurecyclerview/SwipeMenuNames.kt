package com.ralrotec.ivoice.swipemenurecyclerview

/*
 * The app's swipe-menu list package: its menu, item, bridge and layout are the served swipe-menu
 * library's own (com.yanzhenjie.recyclerview:x), under the names the callers import.
 */
typealias SwipeMenu = com.yanzhenjie.recyclerview.SwipeMenu
typealias SwipeMenuItem = com.yanzhenjie.recyclerview.SwipeMenuItem
typealias SwipeMenuBridge = com.yanzhenjie.recyclerview.SwipeMenuBridge
typealias SwipeMenuLayout = com.yanzhenjie.recyclerview.SwipeMenuLayout
