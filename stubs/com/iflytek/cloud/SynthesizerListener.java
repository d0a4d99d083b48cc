// Stand-in for the iFlytek speech SDK (not served): the speaking callback type that startSpeaking takes (callers pass null).
package com.iflytek.cloud;

public interface SynthesizerListener {
}
