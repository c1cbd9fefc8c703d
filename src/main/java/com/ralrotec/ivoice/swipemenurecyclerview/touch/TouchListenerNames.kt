package com.ralrotec.ivoice.swipemenurecyclerview.touch

/* The served swipe-menu library's drag and swipe listeners, under the names the callers import. */
typealias OnItemMoveListener = com.yanzhenjie.recyclerview.touch.OnItemMoveListener
typealias OnItemMovementListener = com.yanzhenjie.recyclerview.touch.OnItemMovementListener
