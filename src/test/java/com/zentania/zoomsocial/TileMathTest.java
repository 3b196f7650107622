/*
 * Checks quadkey arithmetic: neighbours across parent boundaries and across the map edge, and the
 * bounds, centre, children and parent of a position's zoom-4 tile.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zentania.zoomsocial.util.map.TileUtils;
import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.util.map.maptilesystem.QuadkeyTool;
import com.zentania.zoomsocial.util.map.maptilesystem.QuadkeyTool.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileMathTest extends Device {

  @Test
  public void neighboursCarryIntoTheParentAndWrapAtTheEdge() throws Exception {
    // Each digit is x bit + 2 × y bit. Going right from 2 (x 0, y 1) gives 3. From 03 the x bit
    // overflows, so the last digit becomes 2 and the carry moves the parent 0 right to 1, giving
    // 12. 0 going left wraps to 1 at the map edge.
    assertEquals("13", QuadkeyTool.getNeighborQuadkey("12", Direction.Right));
    assertEquals("12", QuadkeyTool.getNeighborQuadkey("03", Direction.Right));
    assertEquals("03", QuadkeyTool.getNeighborQuadkey("12", Direction.Left));
    assertEquals("03", QuadkeyTool.getNeighborQuadkey("21", Direction.Up));
    assertEquals("22", QuadkeyTool.getNeighborQuadkey("20", Direction.Down));
    assertEquals("1", QuadkeyTool.getNeighborQuadkey("0", Direction.Left));
    assertEquals("", QuadkeyTool.getNeighborQuadkey("", Direction.Up));
    // 4 is not a quadkey digit, so an exception is required.
    try {
      QuadkeyTool.getNeighborQuadkey("034", Direction.Left);
      fail();
    } catch (Exception expected) {
    }
  }

  @Test
  public void aPositionsTileHasItsBoundsCentreChildrenAndParent() {
    String newYork = TileUtils.toQuadkey(new GeneralLatLng(40.7484, -73.9857), 4);
    // 0320 has x bits 0,1,0,0 and y bits 0,1,1,0: column 4, row 6 of the 16 by 16 grid at zoom 4.
    assertEquals("0320", newYork);
    QuadkeyTool tool = new QuadkeyTool();
    GeneralLatLng[] bounds = tool.getBounds(newYork);
    // Column 4 of 16 spans -180 + 4 × 22.5 = -90 to -67.5. The centre latitude 31.461472 equals
    // (21.943046 + 40.979898) / 2.
    assertEquals(21.943046, bounds[0].mLatitude, 1e-5);
    assertEquals(-90, bounds[0].mLongitude, 1e-9);
    assertEquals(40.979898, bounds[1].mLatitude, 1e-5);
    assertEquals(-67.5, bounds[1].mLongitude, 1e-9);
    assertEquals(31.461472, tool.getCenter(newYork).mLatitude, 1e-5);
    // Children append 0 to 3 to the key, and the parent drops its last digit.
    assertArrayEquals(new String[] {"03200", "03201", "03202", "03203"}, tool.getChildKeys(newYork));
    assertEquals("032", tool.getParentKey(newYork));
  }
}
