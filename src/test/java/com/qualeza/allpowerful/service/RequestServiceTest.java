package com.qualeza.allpowerful.service;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RequestServiceTest {

    /** Keys in order, empty values left out, the key appended, MD5 in upper-case hex. */
    @Test
    public void theSignatureHashesTheSortedNonEmptyParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("c", "");
        params.put("a", "1");
        // MD5 of "a=1&b=2&key=SIGN_KEY_PLACEHOLDER"
        assertEquals("D904A97D65B2F9A309C51DDCF26F2B81", RequestService.sign4WechatPay(params, "SIGN_KEY_PLACEHOLDER"));
    }
}
