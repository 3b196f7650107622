package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zentania.zoomsocial.util.map.maptilesystem.QuadkeyTool;
import com.zentania.zoomsocial.util.map.maptilesystem.QuadkeyTool.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileMathTest extends Device {

  @Test
  public void neighboursCarryIntoTheParentAndWrapAtTheEdge() throws Exception {
    assertEquals("13", QuadkeyTool.getNeighborQuadkey("12", Direction.Right));
    assertEquals("12", QuadkeyTool.getNeighborQuadkey("03", Direction.Right));
    assertEquals("03", QuadkeyTool.getNeighborQuadkey("12", Direction.Left));
    assertEquals("03", QuadkeyTool.getNeighborQuadkey("21", Direction.Up));
    assertEquals("22", QuadkeyTool.getNeighborQuadkey("20", Direction.Down));
    assertEquals("1", QuadkeyTool.getNeighborQuadkey("0", Direction.Left));
    assertEquals("", QuadkeyTool.getNeighborQuadkey("", Direction.Up));
    try {
      QuadkeyTool.getNeighborQuadkey("034", Direction.Left);
      fail();
    } catch (Exception expected) {
    }
  }
}
