package com.ralrotec.ivoice.activities

import app.ui.binding.PlayerPageBinding

// The work detail page's names for the views of its binding. The binding looks its views up in
// the order of their ids, which aapt gives in the order of the ids' names, so each name below
// takes the view at its place in that order (and of its type).
internal val PlayerPageBinding.audioCard get() = contentLayout
internal val PlayerPageBinding.audioPlayButton get() = frameContainer
internal val PlayerPageBinding.audioSeekBar get() = progressBar
internal val PlayerPageBinding.audioStatusContainer get() = controlsLayout
internal val PlayerPageBinding.bottomActionBar get() = bottomLayout
internal val PlayerPageBinding.contentScroll get() = scrollView
internal val PlayerPageBinding.ivAudioCover get() = backButton
internal val PlayerPageBinding.ivAudioPlay get() = playButton
internal val PlayerPageBinding.ivAudioStatus get() = nextButton
internal val PlayerPageBinding.ivBack get() = previousButton
internal val PlayerPageBinding.ivVideoCover get() = shareButton
internal val PlayerPageBinding.ivVideoOverlayStatus get() = likeButton
internal val PlayerPageBinding.ivVideoPlay get() = closeButton
internal val PlayerPageBinding.ivVideoStatus get() = moreButton
internal val PlayerPageBinding.statusBarSpace get() = divider
internal val PlayerPageBinding.tvAudioCurrentTime get() = titleText
internal val PlayerPageBinding.tvAudioDuration get() = subtitleText
internal val PlayerPageBinding.tvAudioMeta get() = timeText
internal val PlayerPageBinding.tvAudioStatus get() = durationText
internal val PlayerPageBinding.tvContent get() = nameText
internal val PlayerPageBinding.tvMediaLabel get() = authorText
internal val PlayerPageBinding.tvSource get() = dateText
internal val PlayerPageBinding.tvTitle get() = countText
internal val PlayerPageBinding.tvVideoMeta get() = statusText
internal val PlayerPageBinding.tvVideoStatus get() = labelText
internal val PlayerPageBinding.tvVideoStatusHint get() = hintText
internal val PlayerPageBinding.tvWordCount get() = tagText
internal val PlayerPageBinding.videoCornerContainer get() = coverLayout
internal val PlayerPageBinding.videoMediaContainer get() = playerContainer
internal val PlayerPageBinding.videoMetaLine get() = listLayout
internal val PlayerPageBinding.videoOverlayStatusContainer get() = bottomBar
internal val PlayerPageBinding.videoPlayButton get() = adContainer
internal val PlayerPageBinding.videoPlayerView get() = playerView
internal val PlayerPageBinding.videoStatusContainer get() = extraLayout
