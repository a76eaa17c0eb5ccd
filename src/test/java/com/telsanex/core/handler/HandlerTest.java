/*
 * The first test compares whole request strings, so field order and quoting matter. The other
 * tests feed hand-built reply bodies to parserJsonObj and read back the models, including what the
 * device handler stored in the database.
 */
package com.telsanex.core.handler;

import static org.junit.Assert.assertEquals;

import com.telsanex.core.model.DevactModel;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.FlyMenu;
import com.telsanex.core.model.MaxOnTime;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The handlers' request JSON and their parsing of reply bodies into the models.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerTest {

    @Test
    public void requestsCarryTheHeadCodeTheAuthenticationAndThePayload() {
        // Every request body starts with this authentication object, built from the account and
        // password the handler was made with.
        String auth = "\"authentication\":{\"FUserAccount\":\"ann\",\"FPassword\":\"HASH\"}";
        UserHandler user = new UserHandler("ann", "HASH");
        // The numeric code 100 comes out as the string "100" in the head.
        assertEquals("{\"head\":{\"code\":\"100\"},\"body\":{" + auth + "}}", user.makeUpJsonStr(100));
        // With no content argument, the typecontent object holds only Type.
        assertEquals("{\"head\":{\"code\":\"3103\"},\"body\":{" + auth + ",\"typecontent\":{\"Type\":\"2\"}}}",
                user.makeUpLockPasswordStr("3103", "2"));
        assertEquals("{\"head\":{\"code\":\"3110\"},\"body\":{" + auth
                        + ",\"typecontent\":{\"Type\":\"2\",\"Content\":\"1234\"}}}",
                user.makeUpLockPasswordStr("3110", "2", "1234"));

        DeviceHandler device = new DeviceHandler("ann", "HASH");
        // Log type and count are ints but are written as strings, 1 and 20.
        assertEquals("{\"head\":{\"code\":\"130\"},\"body\":{" + auth
                        + ",\"locklog\":{\"FDeviceNo\":\"D1\",\"FLogType\":\"1\",\"FLogNumber\":\"20\"}}}",
                device.makeUpLogsJsonStr(130, "D1", 1, 20));
        // The upload body is a locklogs array holding one entry with the action.
        assertEquals("{\"head\":{\"code\":\"131\"},\"body\":{" + auth
                        + ",\"locklogs\":[{\"FDeviceNo\":\"D1\",\"FLogType\":\"1\",\"FAction\":\"0\"}]}}",
                device.makeUpUploadLogsJsonStr(131, "D1", 1, 0));

        FlyMenu menu = new FlyMenu();
        menu.setFFlyMenuNo("M1");
        menu.setFKeys("1,2");
        // Only the menu number and keys appear in the setting request.
        assertEquals("{\"head\":{\"code\":\"141\"},\"body\":{" + auth
                        + ",\"flymenu\":{\"FFlyMenuNo\":\"M1\",\"FKeys\":\"1,2\"}}}",
                new FlyMenuHandler("ann", "HASH").makeUpSettingFlyMenuJsonStr(141, menu));
    }

    @Test
    public void loginReplyIsParsedIntoTheHomeModels() throws Exception {
        UserHandler handler = new UserHandler("ann", "HASH");
        handler.parserJsonObj(new JSONObject("{\"user\":{\"FUserAccount\":\"ann\",\"FName\":\"Ann\"},"
                + "\"rooms\":[{\"FRoomNo\":\"R1\",\"FName\":\"Hall\",\"FSeq\":\"3\"}],"
                + "\"devices\":[" + device("D1", "\"FResourceNo\":\"7\",") + "," + device("D2", "") + "],"
                + "\"patterns\":[{\"FPatternNo\":\"P1\",\"FType\":\"1\",\"FName\":\"Night\",\"FIdentifyIcon\":\"i\"}],"
                + "\"uicustoms\":[{\"FDeviceNo\":\"D1\",\"FViewType\":\"09\",\"FKey\":\"1\",\"FName\":\"Up\"}]}"));

        assertEquals("Ann", handler.getUser().getFName());
        // FSeq arrives as the string 3 and is read as an int.
        assertEquals(3, handler.getRooms().get(0).getFSeq());
        // D2 has no FResourceNo, so only D1 is kept.
        assertEquals(1, handler.getDevices().size());
        Device device = handler.getDevices().get(0);
        assertEquals(7, device.getFResourceNo());
        // The device keeps the room name sent with it.
        assertEquals("Hall", device.getFRoomName());
        assertEquals("Night", handler.getPatterns().get(0).getFName());
        assertEquals("Up", handler.getCustoms().get(0).getFName());
    }

    @Test
    public void deviceReplyKeepsItsActionsAndStoresThemWithTheLongestOnTime() throws Exception {
        DeviceHandler handler = new DeviceHandler("ann", "HASH");
        handler.parserJsonObj(new JSONObject("{\"devacts\":[{\"FKey\":\"5\",\"FValue\":\"Mode\",\"FChilds\":"
                + "[{\"FKey\":\"1\",\"FValue\":\"Cool\"},{\"FKey\":\"2\"}]},{\"FKey\":\"6\"}],"
                + "\"longestopentime\":{\"FDeviceNo\":\"D1\",\"FLOT\":\"30\",\"FIsUse\":\"1\"},"
                + "\"timesettings\":[{\"FType\":\"1\"},{\"FTimeSettingNo\":\"T2\"}]}"));

        // The entry for key 6, carrying only its key, is not kept.
        assertEquals(1, handler.getDevacts().size());
        // The child with key 2 has no value and is left out of the map.
        assertEquals(Collections.singletonMap("1", "Cool"), handler.getDevacts().get(0).getFChilds());
        // Parsing also stored the action in the database, where its child values read back as a
        // list.
        DevactModel stored = DevactModel.find(DevactModel.class, "key = ?", "5").get(0);
        assertEquals("Cool", stored.getSubValues().get(0));
        // The longest on time for D1 is stored too, as the text 30.
        assertEquals("30", MaxOnTime.find(MaxOnTime.class, "device_no = ?", "D1").get(0).getTime());
        // The setting without FTimeSettingNo is not kept, so T2 is first.
        assertEquals("T2", handler.getTimeSettings().get(0).getFTimeSettingNo());
    }

    @Test
    public void flyMenuReplyIsParsed() throws Exception {
        FlyMenuHandler handler = new FlyMenuHandler("ann", "HASH");
        handler.parserJsonObj(new JSONObject("{\"flymenu\":{\"FFlyMenuNo\":\"M1\",\"FResourceNo\":\"4\","
                + "\"FMenuClass\":\"1\",\"FMenuType\":\"S\",\"FKeys\":\"1,2\"}}"));

        assertEquals("M1", handler.getFlyMenu().getFFlyMenuNo());
        // FKeys stays the comma-separated text it arrived as.
        assertEquals("1,2", handler.getFlyMenu().getFKeys());
    }

    /**
     * The second argument is spliced in as is, so it must end with a comma; passing no fragment
     * leaves FResourceNo out.
     */
    private static String device(String no, String resourceNo) {
        return "{\"FDeviceNo\":\"" + no + "\",\"FName\":\"Lamp\",\"FRoomNo\":\"R1\",\"FRoomName\":\"Hall\","
                + "\"FProductModel\":\"M1\",\"FCoordSequence\":\"C1\"," + resourceNo
                + "\"FResTypeCode\":\"00001\",\"FViewType\":\"01\"}";
    }
}
