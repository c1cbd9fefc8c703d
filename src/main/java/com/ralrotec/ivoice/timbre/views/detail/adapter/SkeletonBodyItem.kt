package com.ralrotec.ivoice.timbre.views.detail.adapter

/** The placeholder row under the name PlaceholderItemDelegate casts to. */
typealias SkeletonBodyItem = skeleton.PlaceholderItem
