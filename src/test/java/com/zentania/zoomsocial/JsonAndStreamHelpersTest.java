/*
 * Pins down, by example, the results expected from the static helpers a.a and c.a on JSON arrays,
 * JSON objects and an input stream.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinorio.android.geojson.a.a;
import com.brinorio.android.geojson.a.c;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonAndStreamHelpersTest extends Device {

  @Test
  public void jsonReadsGiveTheDefaultForNullOrMissingAndNullForNoJson() throws Exception {
    JSONArray array = new JSONArray("[\"pizza\", null, 3]");
    assertEquals("pizza", a.a(array, 0));
    assertEquals("3", a.a(array, 2));
    // A JSON null at index 1 is expected as Java null without a default but as the default with
    // one. Index 9, past the end, also gives the default, and a null container gives null rather
    // than the default.
    assertNull(a.a(array, 1));
    assertEquals("none", a.a(array, 1, "none"));
    assertEquals("none", a.a(array, 9, "none"));
    assertNull(a.a((JSONArray) null, 0, "none"));
    JSONObject object = new JSONObject("{\"t\": \"NBA:30\", \"m\": null}");
    assertEquals("NBA:30", a.a(object, "t"));
    assertEquals("none", a.a(object, "m", "none"));
    assertNull(a.a((JSONObject) null, "t", "none"));
    assertTrue(a.a(new JSONArray()));
    assertTrue(a.a((JSONObject) null));
    assertFalse(a.a(object));
  }

  @Test
  public void aStreamIsReadWholeBeyondOneBuffer() throws Exception {
    StringBuilder text = new StringBuilder();
    // Each of the 300 six-character pieces holds a two-byte UTF-8 é, so the input is 2100 bytes.
    // The expected result is the same text with every é intact.
    for (int i = 0; i < 300; i++) {
      text.append("#café ");
    }
    assertEquals(text.toString(), c.a(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8))));
  }
}
