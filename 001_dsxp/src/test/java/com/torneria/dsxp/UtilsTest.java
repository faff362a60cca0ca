/*
 * Exercises the framework's helper classes, one group per test: byte order and number parsing,
 * decimal text and arithmetic, date formatting and query strings, counters and timed states, and
 * walking the device tree with definition lookups. Each test builds its own inputs. The two tests
 * that change the JVM's default time zone or format locale restore the old value in a finally
 * block, so later tests see the defaults again.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinitionProps;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.util.BigEndianByteUtils;
import com.torneria.dsxp.util.DatetimeUtils;
import com.torneria.dsxp.util.DecimalUtils;
import com.torneria.dsxp.util.DeviceDefinitionUtils;
import com.torneria.dsxp.util.DeviceIdUtils;
import com.torneria.dsxp.util.DeviceTreeUtils;
import com.torneria.dsxp.util.DsxpLifecycle;
import com.torneria.dsxp.util.NumberUtils;
import com.torneria.dsxp.util.QueryStringUtils;
import com.torneria.dsxp.util.SmallEndianByteUtils;
import com.torneria.dsxp.util.StateMachine;
import com.torneria.dsxp.util.WindowPacketCounter;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import static org.junit.jupiter.api.Assertions.*;

class UtilsTest {

    @Test
    void bytesAndNumbers() {
        // Little-endian puts the first byte lowest, so 1 + 2 × 256 = 513, even though the length 4
        // runs past the two bytes given. The big-endian call below reads the same bytes as 1 × 256
        // + 2 = 258.
        assertEquals(513, SmallEndianByteUtils.bytesToInt(new byte[]{1, 2}, 0, 4));
        assertEquals(258, BigEndianByteUtils.bytesToInt(new byte[]{1, 2}, 0, 4));
        // 0xFF must count as 255, not −1, giving 1 + 255 × 256 = 65281 (0xFF01).
        assertEquals(0xFF01, SmallEndianByteUtils.bytesToInt(new byte[]{1, (byte) 0xFF}, 0, 2));
        assertEquals("0A0B", SmallEndianByteUtils.intHex(0x0A0B, 2));
        assertArrayEquals(new byte[]{0x34, 0x12}, SmallEndianByteUtils.intToBytes(0x1234, 2));
        assertEquals(1.5f, SmallEndianByteUtils.bytesToFloat(SmallEndianByteUtils.floatToBytes(1.5f), 0, 4));
        assertEquals(-2.25, SmallEndianByteUtils.bytesToDouble(SmallEndianByteUtils.doubleToBytes(-2.25)));
        byte[] big = new byte[2];
        BigEndianByteUtils.intToBytes(0x1234, big, 0, 2);
        assertArrayEquals(new byte[]{0x12, 0x34}, big);
        // The leading space makes the text unparseable here, so the default 7 comes back rather
        // than 5.
        assertEquals(7, NumberUtils.parseInt(" 5", 7));
        // Only the part after the slash is read: "12" gives 12, while "x" falls back to the
        // default −1.
        assertEquals(12, DeviceIdUtils.getTailIdAsInt("3/12", -1));
        assertEquals(-1, DeviceIdUtils.getTailIdAsInt("3/x", -1));
    }

    @Test
    void decimalsDatesAndQueries() {
        // Small values must come out in plain notation, not as 1E-3. With the flag set, trailing
        // zeros are dropped (−1.500 → −1.5), and an exponent form such as 1E+2 is written as 100.
        assertEquals("0.001", DecimalUtils.toText(new BigDecimal("0.001")));
        assertEquals("-1.5", DecimalUtils.toText(new BigDecimal("-1.500"), true));
        assertEquals("100", DecimalUtils.toText(new BigDecimal("1E+2"), true));
        assertEquals("100", DecimalUtils.toText(new BigDecimal("100")));
        assertEquals("100", DecimalUtils.toText(new BigDecimal("100"), true));
        assertEquals("2", DecimalUtils.toText(new BigDecimal("1.5"), 0));
        assertEquals("1.24", DecimalUtils.toString(new BigDecimal("1.235"), 2));
        // BigDecimal.equals also compares scale, so the mean of 1 and 2 must come back as 2 with
        // scale 0, not as 1.5 or 2.0.
        assertEquals(new BigDecimal(2), DecimalUtils.avg(BigDecimal.ONE, new BigDecimal(2)));
        // The two operations treat null differently: subtracting from null yields null, while
        // adding to null yields the other operand.
        assertNull(DecimalUtils.subtract(null, BigDecimal.ONE));
        assertEquals(BigDecimal.ONE, DecimalUtils.add(null, BigDecimal.ONE));
        // A change of exactly the threshold (1 → 1.5, step 0.5) counts as an update; a change of
        // 0.4 does not.
        assertTrue(DecimalUtils.hasUpdate(BigDecimal.ONE, new BigDecimal("1.5"), new BigDecimal("0.5")));
        assertFalse(DecimalUtils.hasUpdate(BigDecimal.ONE, new BigDecimal("1.4"), new BigDecimal("0.5")));
        assertNull(DecimalUtils.parse("abc"));

        // The format depends on the default time zone, so it is pinned to UTC for the check; 1002
        // ms after the epoch is one second and two milliseconds.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("1970-01-01 00:00:01.002", DatetimeUtils.format(new Date(1002), DatetimeUtils.DEFAULT_FORMAT));
        } finally {
            TimeZone.setDefault(zone);
        }

        // A pair splits at its first '=' (a → "b=c"). A key without '=' gets an empty value, the
        // empty segment between "&&" is skipped, and a repeated key keeps its last value (x →
        // "2").
        Map<String, String> query = QueryStringUtils.parse("a=b=c&flag&&x=1&x=2");
        assertEquals(Map.of("a", "b=c", "flag", "", "x", "2"), query);
        assertTrue(QueryStringUtils.parse(null).isEmpty());
    }

    @Test
    void decimalsFromDoublesUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault(Locale.Category.FORMAT);
        Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY);
        // A loader with a null parent sees only the bootstrap classes plus these two locations.
        // DecimalUtils is therefore loaded and initialised again under the German comma locale
        // instead of reusing the copy already loaded. The logging library's location is added so
        // references to it resolve inside that loader.
        URL[] path = {DecimalUtils.class.getProtectionDomain().getCodeSource().getLocation(),
                LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation()};
        try (URLClassLoader loader = new URLClassLoader(path, null)) {
            // Reflection is needed because the class from the new loader is a different type from
            // the imported DecimalUtils.
            Method parse = loader.loadClass(DecimalUtils.class.getName()).getMethod("parse", double.class);
            assertEquals(new BigDecimal("1.5"), parse.invoke(null, 1.5));
        } finally {
            Locale.setDefault(Locale.Category.FORMAT, locale);
        }
    }

    @Test
    void countersStatesAndLifecycles() throws Exception {
        // With a window of 3, two failures leave one success counted and reach the offline
        // threshold of 2. One success then makes it online at the same threshold while the error
        // total stays 2, and a second success raises the window count to 2.
        WindowPacketCounter counter = new WindowPacketCounter(3, true);
        counter.updateCount(false);
        counter.updateCount(false);
        assertEquals(1, counter.getCachedCountInWindow(true));
        assertTrue(counter.isOffline(2));
        counter.updateCount(true);
        assertTrue(counter.isOnline(2));
        assertEquals(2, counter.getErrors());
        counter.updateCount(true);
        assertEquals(2, counter.getCachedCountInWindow(true));

        // State 1 is named and held with a 30 ms limit, and an unnamed state prints as "_Unknown".
        // Sleeping 50 ms outlasts the limit.
        StateMachine machine = new StateMachine("door");
        machine.defineState(1, "OPEN");
        machine.setState(1, 30);
        assertEquals("1/OPEN", machine.toString());
        assertEquals("2/_Unknown", machine.nameof(2));
        assertTrue(machine.isInStates(0, 1));
        assertFalse(machine.isExpired());
        Thread.sleep(50);
        assertTrue(machine.isExpired());
        // A limit of 0 is expected to mean no expiry, even right after the old 30 ms limit ran
        // out.
        machine.setState(1, 0);
        assertFalse(machine.isExpired());

        DsxpLifecycle lifecycle = new DsxpLifecycle("cycle") {
            @Override
            public String name(int cycle) {
                return "C" + cycle;
            }
        };
        // The same timing rules as the state machine apply: 40 ms outlasts the 20 ms limit, and a
        // limit of 0 clears the timeout.
        lifecycle.setLifecycle(2, 20);
        assertTrue(lifecycle.isInCycles(1, 2));
        assertFalse(lifecycle.isTimeout());
        Thread.sleep(40);
        assertTrue(lifecycle.isTimeout());
        lifecycle.setLifecycle(3, 0);
        assertFalse(lifecycle.isTimeout());
    }

    @Test
    void treeAndDefinitionHelpers() throws Exception {
        Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());
        // The URI names connection ttyS0 with parameters "9600,x" and a path down to a device
        // named "meter". The second define adds another DAU on the same connection.
        DsxpDeviceNode device = (DsxpDeviceNode) tree.define("ds3p:uart://ttyS0:9600,x/T/A-1/1/2?driver=util&device=meter");
        tree.define("ds3p:uart://ttyS0:9600,x/T/A-2?driver=util");

        DsxpConnectionNode conn = DeviceTreeUtils.findParentNode(device, DsxpConnectionNode.class);
        assertSame(device.getParentDauNode().getConnNode(), conn);
        assertNull(DeviceTreeUtils.findParentNode(conn.getParentNode(), DsxpDriverGroupNode.class));
        // The tree has two DAUs, A-1 and A-2, and the connection has four descendants. The dump
        // header counts six nodes.
        assertEquals(2, DeviceTreeUtils.findAllDauNodes(tree).size());
        assertEquals(4, DeviceTreeUtils.findAllChildrenNodes(conn).size());
        String dump = DeviceTreeUtils.dumpAsPrintable(tree);
        assertTrue(dump.startsWith("DeviceTree(6)"));
        assertTrue(dump.contains("│    │    │    │    ┝(Ds3pDeviceDefinition):" + device.identifier() + "(meter)"));

        DsxpConnectionDefinition connDef = conn.getConnDef();
        // Connection parameters are indexed from 0. "9600" parses; "x" is not a number and index 2
        // does not exist, so both give the default −1.
        assertEquals(9600, DeviceDefinitionUtils.getConnectionParamAsInt(connDef, 0, -1));
        assertEquals(-1, DeviceDefinitionUtils.getConnectionParamAsInt(connDef, 1, -1));
        assertEquals(-1, DeviceDefinitionUtils.getConnectionParamAsInt(connDef, 2, -1));
        DsxpNodeDefinitionProps props = new DsxpNodeDefinitionProps("on=Y&off=0&odd=yes&n=");
        // Because the default here is true, this check passes whether "yes" is read as true or
        // ignored. Further down, "n" is present but empty, so the decimal falls back to 4.
        assertTrue(DeviceDefinitionUtils.getBool(props, "on", false));
        assertFalse(DeviceDefinitionUtils.getBool(props, "off", true));
        assertTrue(DeviceDefinitionUtils.getBool(props, "odd", true));
        assertEquals(new BigDecimal(4), DeviceDefinitionUtils.getDecimal(props, "n", new BigDecimal(4)));
        // An empty value still counts as present, so "n" keeps its empty value.
        DeviceDefinitionUtils.setPropsIfAbsent(props, "n", "9");
        assertEquals("", props.get("n"));
    }
}
