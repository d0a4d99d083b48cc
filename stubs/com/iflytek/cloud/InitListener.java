// Stand-in for the iFlytek speech SDK (not served): the init callback type that createSynthesizer takes (callers pass null).
package com.iflytek.cloud;

public interface InitListener {
}
