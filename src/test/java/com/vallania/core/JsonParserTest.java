/*
 * Checks JsonParser.parse, which takes JSON text and a path of keys joined by '>'. It returns the
 * value at that path as text, along with the root's status, msg, result, message and resultDesc.
 * Objects, arrays, strings and numbers all come back as text. A missing key gives empty text, and
 * input that is not a JSON object leaves status at -1.
 */
package com.vallania.core;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.vallania.core.bean.ParseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void nestedPathGivesTheObjectTextAndRootStatus() {
        ParseResult result = JsonParser.parse(
                "{\"status\":0,\"msg\":\"ok\",\"content\":{\"res\":{\"content\":{\"tradeCode\":\"T1\",\"amount\":3.50}}}}",
                "content>res>content");

        assertEquals(0, result.status);
        assertEquals("ok", result.msg);
        assertEquals("T1", JSON.parseObject(result.json).getString("tradeCode"));
        // Number text keeps its written form: 3.50 is not shortened to 3.5.
        assertEquals("3.50", JsonParser.parse(result.json, "amount").json);
    }

    @Test
    public void arrayStringAndNumberValuesComeBackAsText() {
        assertEquals("[\"milk\",\"rice\"]", JsonParser.parse("{\"hotwords\":[\"milk\",\"rice\"]}", "hotwords").json);
        // A string value comes back without its JSON quotes.
        assertEquals("已领取", JsonParser.parse("{\"message\":\"已领取\"}", "message").json);
        assertEquals(0, Integer.parseInt(JsonParser.parse("{\"tradeStatus\":0}", "tradeStatus").json));
    }

    @Test
    public void missingKeyGivesEmptyTextAndErrorEnvelopeKeepsItsFields() {
        ParseResult result = JsonParser.parse(
                "{\"status\":1,\"msg\":\"登录已过期\",\"result\":2,\"message\":\"m\",\"resultDesc\":\"d\"}", "content>list");

        assertEquals("", result.json);
        assertEquals(1, result.status);
        assertEquals("登录已过期", result.msg);
        assertEquals(2, result.result);
        assertEquals("m", result.message);
        assertEquals("d", result.resultDesc);
    }

    @Test
    public void textThatIsNoObjectKeepsStatusMinusOne() {
        assertEquals(-1, JsonParser.parse("<html>502</html>", "content").status);
        assertEquals(-1, JsonParser.parse(null, "content").status);
        // result also stays -1 when the root is an object that lacks the field.
        assertEquals(-1, JsonParser.parse("{\"msg\":\"x\"}", "content").result);
    }
}
