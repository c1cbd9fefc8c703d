/*
 * Holds the fixed choice lists for the profile editor as ProfileOption entries: twelve
 * constellation labels read from string resources, and the sixteen MBTI codes as literal strings.
 */
package com.ralrotec.ivoice.user.views.profile

import com.ralrotec.ivoice.user.R
import app.common.ResourceUtils

object EditProfileOptions {
    /**
     * The strings are fetched once, when the object is first accessed, and the list is then kept
     * for the life of the process.
     */
    val constellations = listOf(
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_001)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_002)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_003)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_004)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_005)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_006)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_007)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_008)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_009)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_010)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_011)),
        ProfileOption(ResourceUtils.getString4(R.string.text_user_editprofilemodels_text_012)),
    )

    /**
     * Laid out in four groups of four. OptionAdapter picks and highlights options by their value,
     * so two entries with the same value would both show as selected.
     */
    val mbtiTypes = listOf(
        ProfileOption("INTJ"),
        ProfileOption("INTP"),
        ProfileOption("ENTJ"),
        ProfileOption("ENTP"),

        ProfileOption("INFJ"),
        ProfileOption("INFP"),
        ProfileOption("ENFJ"),
        ProfileOption("ENFP"),

        ProfileOption("ISTJ"),
        ProfileOption("ISFJ"),
        ProfileOption("ESTJ"),
        ProfileOption("ESFJ"),

        ProfileOption("ISTP"),
        ProfileOption("ISFP"),
        ProfileOption("ESTP"),
        ProfileOption("ESFP")
    )
}
