package com.ralrotec.ivoice.fragment.itemsdelegate

import com.ralrotec.ivoice.common.models.MainBannerData

/** The call form the banner layout reads the placeholder flag in. */
fun MainBannerData.isEmptyFakeBanner(): Boolean = isEmptyFakeBanner
