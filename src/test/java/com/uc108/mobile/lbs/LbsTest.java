/*
 * Exercises the location code against the stub server. LBSLocationListener turns location fixes
 * into reports, and the Requests calls store, read and search positions. Reply captures one
 * MCallBack result and waits for it. upload stores a position for a user and requires status 0.
 * searchFrom10 searches around user 10's point and renders each hit as id@distance in kilometres.
 */
package com.uc108.mobile.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uc108.mobile.lbs.http.MCallBack;
import com.uc108.mobile.lbs.http.RequestUrl;
import com.uc108.mobile.lbs.http.Requests;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import stubserver.ServerTestBase;

public class LbsTest extends ServerTestBase {

    /** Keeps the reply that an MCallBack receives. */
    private static class Reply implements MCallBack {
        int result;
        HashMap<String, Object> data;

        @Override
        public void onCompleted(int result, String msg, HashMap<String, Object> data) {
            this.result = result;
            this.data = data;
        }

        Reply await() throws InterruptedException {
            // MCallBack's data is never null, so a set data field marks the reply as arrived.
            ServerTestBase.await(() -> data != null);
            return this;
        }

        PositionData position() {
            return (PositionData) data.get("UserPoiInfo");
        }
    }

    private static void upload(int userId, double latitude, double longitude, String province, String district)
            throws InterruptedException {
        Map<String, Object> postData = new HashMap<>();
        postData.put("Latitude", latitude);
        postData.put("Longitude", longitude);
        postData.put("ProvinceName", province);
        // Every upload reuses the province name as the city name.
        postData.put("CityName", province);
        postData.put("DistrictName", district);
        Reply reply = new Reply();
        Requests.updatePositionInfo(caller(userId), postData, reply);
        assertEquals(0, reply.await().result);
    }

    @SuppressWarnings("unchecked")
    private static String searchFrom10(Object... filters) throws InterruptedException {
        Map<String, Object> postData = new HashMap<>();
        postData.put("Latitude", 39.90);
        postData.put("Longitude", 116.40);
        postData.put("PageIndex", 1);
        postData.put("PageSize", 10);
        // Filters come in as key, value pairs that override the defaults above; for example,
        // ("PageIndex", 2, "PageSize", 2) asks for the second page of two.
        for (int i = 0; i < filters.length; i += 2) {
            postData.put((String) filters[i], filters[i + 1]);
        }
        Reply reply = new Reply();
        Requests.searchNear(caller(10), postData, reply);
        List<PositionData> found = (List<PositionData>) reply.await().data.get("UserPoiInfos");
        // Distance is in metres, so dividing by 1000 gives the km figure; for example, user 13
        // about 110 km away shows as 13@110km.
        return found.stream().map(p -> p.UserID + "@" + p.Distance / 1000 + "km").collect(Collectors.toList()).toString();
    }

    @Test
    public void fixWithAddressIsReportedAtOnceThenStored() throws Exception {
        List<PositionData> reported = new ArrayList<>();
        TcyLocationManager.addTcyLocationListener(
                new LBSLocationListener(caller(1), (ok, msg, data) -> reported.add((PositionData) data.get("UserPoiInfo"))));
        // A fix at 0,0 with no place names produces no report.
        TcyLocationManager.deliverLocation(new TcyLocation(0, 0, null, null, null, null));
        assertTrue(reported.isEmpty());

        // A fix that carries a building is reported at once, with that building as its building
        // name.
        TcyLocationManager.deliverLocation(new TcyLocation(31.23, 121.47, "上海市", "上海市", "黄浦区", "南京东路"));
        assertEquals("南京东路", reported.get(0).getBuildingName());
        // A later fix adds no second report.
        TcyLocationManager.deliverLocation(new TcyLocation(39.90, 116.40, "北京市", "北京市", "东城区", ""));
        assertEquals(1, reported.size());

        Reply stored = new Reply();
        // The stored position is the reported fix in 黄浦区 at latitude 31.23, not the later Beijing
        // one.
        Requests.getPositionInfo(caller(1), stored);
        assertEquals("黄浦区", stored.await().position().DistrictName);
        assertEquals(31.23, stored.position().Latitude, 1e-9);
    }

    @Test
    public void fixWithoutAddressTakesTheNearestStoredAddress() throws Exception {
        upload(2, 39.90, 116.40, "北京市", "东城区");
        upload(3, 39.99, 116.31, "北京市", "海淀区");
        List<PositionData> reported = new ArrayList<>();
        TcyLocationManager.addTcyLocationListener(
                new LBSLocationListener(caller(4), (ok, msg, data) -> reported.add((PositionData) data.get("UserPoiInfo"))));
        // With empty place names, the report takes its address from the nearest stored position,
        // user 2 in 东城区, but keeps the fix's own coordinates. It arrives later, hence the await.
        TcyLocationManager.deliverLocation(new TcyLocation(39.91, 116.41, "", "", "", ""));
        await(() -> !reported.isEmpty());
        assertEquals("东城区", reported.get(0).getBuildingName());
        assertEquals(39.91, reported.get(0).Latitude, 1e-9);
    }

    @Test
    public void getUserPositionAnswersTheStoredPositionOrNone() throws Exception {
        upload(20, 39.99, 116.31, "北京市", "海淀区");
        Reply known = new Reply();
        Requests.getUserPosition(caller(21), 20, known);
        assertEquals("海淀区", known.await().position().getDistrictName());

        Reply unknown = new Reply();
        // An id with no stored position still answers status 0, just without a UserPoiInfo entry.
        Requests.getUserPosition(caller(21), 99, unknown);
        assertEquals(0, unknown.await().result);
        assertFalse(unknown.data.containsKey("UserPoiInfo"));
    }

    @Test
    public void searchNearListsOthersNearestFirstPagedAndFiltered() throws Exception {
        // Users are uploaded out of order, yet the results come back nearest first and never
        // include user 10 itself.
        upload(10, 39.90, 116.40, "北京市", "东城区");
        upload(14, 31.23, 121.47, "上海市", "黄浦区");
        upload(12, 39.99, 116.31, "北京市", "海淀区");
        upload(13, 39.12, 117.20, "天津市", "和平区");
        upload(11, 39.91, 116.40, "北京市", "东城区");

        assertEquals("[11@1km, 12@12km, 13@110km, 14@1067km]", searchFrom10());
        // Page 2 of size 2 skips the two nearest hits.
        assertEquals("[13@110km, 14@1067km]", searchFrom10("PageIndex", 2, "PageSize", 2));
        // A MaxDistance of 20000 metres keeps only the two hits within 20 km.
        assertEquals("[11@1km, 12@12km]", searchFrom10("MaxDistance", 20000));
        // Areatype 1 keeps hits in user 10's province and city (both 北京市 here), and Areatype 3
        // keeps only those in its district, 东城区.
        assertEquals("[11@1km, 12@12km]", searchFrom10("Areatype", 1));
        assertEquals("[11@1km]", searchFrom10("Areatype", 3));
        // The sleep makes every upload older than the search, so a zero-day window matches none,
        // while a one-day window keeps all four.
        Thread.sleep(5);
        assertEquals("[]", searchFrom10("Days", 0));
        assertEquals("[11@1km, 12@12km, 13@110km, 14@1067km]", searchFrom10("Days", 1));
    }

    @Test
    public void bodyThatCannotBeBuiltIsReportedOnceAndNotSent() throws Exception {
        Map<String, Object> postData = new HashMap<>();
        postData.put("Latitude", Double.NaN);
        List<Integer> results = new ArrayList<>();
        MCallBack callBack = (result, msg, data) -> results.add(result);
        Requests.updatePosition(caller(6), postData, callBack);
        Requests.updatePositionInfo(caller(6), postData, callBack);
        Requests.searchNear(caller(6), postData, callBack);
        upload(6, 39.90, 116.40, "北京市", "东城区");
        assertEquals("[-3, -3, -3]", results.toString());
    }

    @Test
    public void unreachableServerReachesTheCallbackAsMinusOne() throws Exception {
        // No server answers on port 1, so the request reports -1 and the reply still carries an
        // empty map.
        RequestUrl.LBS_URL = "http://localhost:1/";
        Reply reply = new Reply();
        Requests.getPositionInfo(caller(1), reply);
        assertEquals(-1, reply.await().result);
        assertTrue(reply.data.isEmpty());
    }

    @Test
    public void placeNamesFallBackToTheNextLevelUp() {
        PositionData position = new PositionData();
        // With no names at all, the building name falls back to 中国. Each level falls back to the
        // nearest filled level above it, and an empty Building counts as missing, so the street
        // 深南大道 is used instead.
        assertEquals("中国", position.getBuildingName());
        position.ProvinceName = "广东省";
        assertEquals("广东省", position.getCityName());
        assertEquals("广东省", position.getDistrictName());
        position.CityName = "深圳市";
        position.Street = "深南大道";
        position.Building = "";
        assertEquals("深圳市", position.getDistrictName());
        assertEquals("深南大道", position.getBuildingName());
    }
}
