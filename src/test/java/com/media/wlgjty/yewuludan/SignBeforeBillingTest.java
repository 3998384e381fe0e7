package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.local;
import static com.media.wlgjty.yewuludan.BillSteps.pick;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.search.core.GeocoderBridge;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.xundian.GetCuradd;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignBeforeBillingTest {

	/** the phone's positioning gives a fix (to the location clients started so far) */
	static void fix() {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(31.2352);
		l.setLongitude(121.4801);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
		AppSession.idle();
	}

	static void toast(final String text) throws Exception {
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** the stand-in's sign-ins of admin today */
	static int signs() {
		String today = Functional.sdf5.format(new Date());
		android.os.Bundle b = new android.os.Bundle();
		b.putString("EmployeeID", "00001");
		b.putString("StartTime", today);
		b.putString("EndTime", today);
		return com.media.wlgjty.functional.WebServce.SELECT("GetBaiduSign", b).size();
	}

	/** With signing before billing on, the bill list asks for a visit sign-in and the bill a leaving one */
	@Test
	public void saleIsBilledBetweenArrivingAndLeavingSignIns() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// the company's setting 开单前签到 (Woolinte_Sysdata, kept at login)
		index.getSharedPreferences("limit_sysdata", 0).edit().putString("BillBeforeSign", "true").commit();
		int before = signs();
		Sales list = BillSteps.list(index, "销售开单");
		Dialog sign = ShadowDialog.getLatestDialog();
		pick(list, sign.findViewById(R.id.btn_customer), "华东客户", "上海百货");
		assertEquals("上海百货", text(sign.findViewById(R.id.tv_comment), R.id.tv_comment));
		fix();
		sign.findViewById(R.id.btn_sure).performClick();
		fix();
		toast("签到成功！");
		assertEquals("0000100001", local("select btypeid_ from Woolinte_SignMark where loginid_='00001'"));

		// the bill is for the customer signed in at, and cannot be changed to another
		SalesNew bill = BillSteps.newBill(list);
		assertEquals("上海百货", text(bill, R.id.bTypename));
		assertFalse(bill.findViewById(R.id.bTypename).hasOnClickListeners());
		pick(bill, R.id.kType, "主仓库");
		pick(bill, R.id.eType, "管理员");
		BillSteps.goods(bill, "饮料", "矿泉水");
		BillSteps.line(bill, "1", "1.5");
		BillSteps.submit(bill);
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("离店签到", text(leave.findViewById(R.id.intitle), R.id.intitle));
		leave.findViewById(R.id.btn_sure).performClick();
		fix();
		toast("签到成功！");
		assertEquals(null, local("select btypeid_ from Woolinte_SignMark where loginid_='00001'"));
		assertEquals(before + 2, signs());
	}

	/** Without a connection, a sign-in allowed offline is queued on the phone and billing goes on */
	@Test
	public void signInIsQueuedWhenOffline() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		index.getSharedPreferences("limit_sysdata", 0).edit().putString("BillBeforeSign", "true").commit();
		SDatabase.getDatabase().execSQL("update Woolinte_Sysdata set TypeValues='是' where TypeName='UnLineQian'");
		SDatabase.closeMainDB(null);
		Sales list = BillSteps.list(index, "销售开单");
		Dialog sign = ShadowDialog.getLatestDialog();
		pick(list, sign.findViewById(R.id.btn_customer), "华东客户", "上海百货");
		// the phone loses its connection to the server
		index.getSharedPreferences("selectedfwq", 0).edit().putString("address", "http://127.0.0.1:1/AndroidWebSevice.asmx").commit();
		fix();
		sign.findViewById(R.id.btn_sure).performClick();
		fix();
		toast("离线签到成功！");
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0000100001".equals(local("select obligate2 from UnLineData"));
			}
		});
		assertEquals("上海百货", BillSteps.text(BillSteps.newBill(list), R.id.bTypename));
	}

	/** With signing on submit on and no fix yet, a submitted bill still starts the next one */
	@Test
	public void submitWithoutAFixSkipsTheAutomaticSignIn() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		SDatabase.getDatabase().execSQL("update Woolinte_Sysdata set TypeValues='是' where TypeName='SubmitAutoSign'");
		SDatabase.closeMainDB(null);
		GetCuradd.getAddress().currentAddress = null; // the phone has no position yet
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		BillSteps.fill(bill, "1");
		BillSteps.submit(bill);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("销售单", BillSteps.open(shadowOf(bill).getNextStartedActivity()).getTitle());
	}

	/** A customer whose address finds no place is signed in at, not held to the customer picked before */
	@Test
	public void unplacedCustomerIsNotCheckedAgainstThePreviousOne() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		index.getSharedPreferences("limit_sysdata", 0).edit().putString("BillBeforeSign", "true").commit();
		SDatabase.getDatabase().execSQL("update Woolinte_Sysdata set TypeValues='500' where TypeName='RangeDifference'");
		SDatabase.closeMainDB(null);
		Sales list = BillSteps.list(index, "销售开单");
		Dialog sign = ShadowDialog.getLatestDialog();
		// 上海百货 is placed 160 km from the phone, 杭州商行 nowhere
		Address far = new Address(Locale.CHINA);
		far.setLatitude(30.25);
		far.setLongitude(120.15);
		shadowOf(GeocoderBridge.geocoder(index)).setFromLocation(Arrays.asList(far));
		pick(list, sign.findViewById(R.id.btn_customer), "华东客户", "上海百货");
		shadowOf(GeocoderBridge.geocoder(index)).setFromLocation(new ArrayList<Address>());
		pick(list, sign.findViewById(R.id.btn_customer), "华东客户", "杭州商行");
		fix();
		sign.findViewById(R.id.btn_sure).performClick();
		fix();
		toast("签到成功！");
	}
}
