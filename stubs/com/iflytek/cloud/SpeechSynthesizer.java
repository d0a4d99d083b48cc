// Stand-in for the iFlytek speech SDK (not served): no speech engine; it only records the last text it was asked to speak.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {
    private static String lastText;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    /** The text of the last startSpeaking call in this process, or null. */
    public static String getLastText() {
        return lastText;
    }

    /**
     * Parameters are ignored here, unlike the real synthesizer, which applies them.
     */
    public void setParameter(String key, String value) {
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
    }

    public void pauseSpeaking() {
    }
}
