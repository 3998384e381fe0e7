/*
 * Starts a CompanyServer on a new temporary directory before each test and checks its answers to
 * login, bill upload, reports and adding customers.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.entity.Woolinte_BillIndex;
import com.media.wlgjty.entity.Woolinte_BillIndexRoot;
import com.media.wlgjty.entity.Woolinte_BillIndex_List;

/** The company-server stand-in's rules that the login, bill, report and add jobs rest on. */
public class CompanyServerTest {
	CompanyServer server;

	@Before
	public void start() throws Exception {
		server = CompanyServer.start(0, Files.createTempDirectory("server").toFile());
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	Object call(String method, String... kv) throws Exception {
		Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		// Arguments come as name, value pairs, and an odd count throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return server.answer(method, p);
	}

	@SuppressWarnings("unchecked")
	String cell(Object rows, String key) {
		// Reads only the first row, and a missing key gives the text "null", since String.valueOf
		// turns a null Object into that.
		return String.valueOf(((List<Map<String, Object>>) rows).get(0).get(key));
	}

	@Test
	public void loginChecksTheStoredPasswordThatLogUpdatePwdChanges() throws Exception {
		assertEquals("True", cell(call("Login", "UserID", "admin", "PassWord", "123"), "success"));
		assertEquals("False", cell(call("Login", "UserID", "admin", "PassWord", "456"), "success"));
		assertEquals("true", call("LogUpdatePwd", "UserID", "00001", "OldPassWord", "123", "NewPassWord", "456"));
		assertEquals("True", cell(call("Login", "UserID", "admin", "PassWord", "456"), "success"));
	}

	@Test
	public void uploadedSaleMovesStockAndTheReportsSumIt() throws Exception {
		Woolinte_BillIndex h = new Woolinte_BillIndex("B1", "00001", "admin", "00001", "管理员", "Sale", "11",
				"2024-03-01", "2024-03-01", "0000100002", "00001", "", "00001", "00001", "", "0", "00001", "现金",
				"20", "00001", "", "0", "XS-1", "", "");
		List<Woolinte_BillIndex_List> lines = new ArrayList<Woolinte_BillIndex_List>();
		lines.add(new Woolinte_BillIndex_List("B1", "1", "0000100001", "矿泉水", "00001", "", "2", "2", "箱", "24",
				"2", "36", "1", "36", "", "0", "", "", "", "", "", ""));
		String json = JSON.toJSONString(new Woolinte_BillIndexRoot("B1", h, lines));
		assertEquals("SUC", call("UpLoadWoolinteBillServer", "WoolinteValue", json));
		assertEquals("192", cell(call("GetStockAreaReport", "PTypeID_", "0000100001", "KTypeID_", "00001"), "Qty"));
		assertEquals("52", cell(call("GetBTypeAPTotalReport", "BTypeID_", "0000100002"), "ARTotal"));
		assertEquals("2", cell(call("TodayDataa", "StartTime", "2024-03-01", "EndTime", "2024-03-01"), "SaleQty"));
		assertEquals("0", cell(call("TodayDataa", "StartTime", "2024-03-02", "EndTime", "2024-03-02"), "SaleQty"));
	}

	@Test
	public void newCustomersGetChildTypeIdsThatPageAndDownload() throws Exception {
		assertEquals("0000100003", call("AddNewBtype", "Parid", "00001", "FullName", "新客户1"));
		for (int i = 2; i <= 21; i++)
			call("AddNewBtype", "Parid", "00001", "FullName", "新客户" + i);
		assertEquals(20, ((List<?>) call("GetBTypeAPTotalReport", "BTypeID_", "00001", "CountNub", "1")).size());
		assertEquals(3, ((List<?>) call("GetBTypeAPTotalReport", "BTypeID_", "00001", "CountNub", "2")).size());
		Object set = ((List<?>) call("UpdateWltCYDatabase", "Table", "BType", "TypeId", "0000100023")).get(0);
		List<?> btype = (List<?>) ((Map<?, ?>) set).get("BType");
		assertEquals("23", cell(btype, "Sonnum"));
		assertEquals("新客户21", cell(btype.subList(1, 2), "FullName"));
	}
}
