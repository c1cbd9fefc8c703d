/*
 * Two plain constants, ORIGIN and CLONE, carrying no stored data.
 */
package com.ralrotec.ivoice.timbre.views.clone.model;

public enum VoiceCloneAudioSegment {
    ORIGIN,
    CLONE
}
