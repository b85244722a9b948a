/*
 * Covers book keeping, fee applications with their approvals, and paying school fees, each test
 * building activities under Robolectric against the local server that the School rule supplies.
 * setUp stores a teacher with teacherId 3 and answers the upload-token path and the root path, so
 * a picked photo uploads and its key can be read back with HomeCircleTest.uploadedKey. The static
 * helpers build row views from adapters, unwrap pull-to-refresh lists and parse the bodies the app
 * posted, giving null when nothing was posted. Replies arrive off the test thread, so every check
 * on them waits through waitFor.
 */
package com.tz.utilView;

import static com.tz.utilView.AccountTest.click;
import static com.tz.utilView.AccountTest.confirm;
import static com.tz.utilView.AccountTest.nextStarted;
import static com.tz.utilView.AccountTest.start;
import static com.tz.utilView.AccountTest.text;
import static com.tz.utilView.AccountTest.toast;
import static com.tz.utilView.AccountTest.type;
import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.PayWebViewActivity;
import com.tz.utilView.actView.Approval.ApprovalDetailActivity;
import com.tz.utilView.actView.Approval.ApprovalListActivity;
import com.tz.utilView.actView.Approval.CostApprovalDetailActivity;
import com.tz.utilView.actView.FeeVw.AddFeeApplicationActivity;
import com.tz.utilView.actView.FeeVw.ChooseApprovalersActivity;
import com.tz.utilView.actView.FeeVw.FeeApplicationActivity;
import com.tz.utilView.actView.FeeVw.FeeApplicationDetailActivity;
import com.tz.utilView.actView.FeeVw.FeeApplicationListActivity;
import com.tz.utilView.actView.keeping.AddBookKeepingActivity;
import com.tz.utilView.actView.keeping.BookKeepingActivity;
import com.tz.utilView.actView.keeping.BookeepingDetailActivity;
import com.tz.utilView.actView.pmt.PayStaticActivity;
import com.tz.utilView.actView.pmt.PaymentActivityForStudents;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** S33 book keeping, S34 fee applications and approvals, S36 paying school fees. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {
    /**
     * One income and two expenditure categories; the expenditure at index 1 has Id 9, which the
     * saved bill and the audited entry must carry.
     */
    static final String CATEGORIES = "{\"Code\":200,\"Income\":[{\"Id\":5,\"Subject\":\"学费\"}],"
            + "\"Expenditure\":[{\"Id\":8,\"Subject\":\"餐费\"},{\"Id\":9,\"Subject\":\"办公用品\"}]}";
    /**
     * Supplies the server each test uses; setUp only reads it from here.
     */
    @Rule
    public final School school = new School();
    private StandInServer server;

    @Before
    public void setUp() {
        server = school.server;
        UserInfo user = School.teacher();
        // teacherId 3 is what the fee application posts as Id and what AuditorId 3 in the approval
        // answer matches.
        user.teacherId = 3;
        UserInfo.insert(user);
        // Answering the token path and the root path lets photo uploads complete against the local
        // server, each returning hash h1.
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + HomeCircleTest.TOKEN + "\"}").answer("/", "{\"hash\":\"h1\"}");
    }

    /** The row view the list shows at position (the pull-to-refresh lists count their header). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A pull-to-refresh view wraps its ListView, so the inner list is returned; its adapter
        // counts a header row, which is why data rows start at 1.
        return v instanceof ListView ? (ListView) v
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
    }

    static JSONObject sent(StandInServer server, String path) throws Exception {
        String body = server.body(path);
        // Null when nothing was posted to the path, so a caller can tell a missing request from an
        // empty one.
        return body == null ? null : new JSONObject(body);
    }

    // S33

    @Test
    public void bookKeepingListsTheMonthAndAnEntryWithAmountAndCategoryIsSaved() throws Exception {
        // The month answer holds one expense of 120.5 and income 300; both show with two decimals,
        // and the bill row as -120.50 since Category 0 shows as expenditure in the detail.
        server.answer("/api/teacher/BillmonthList", "{\"Code\":200,\"Spend\":120.5,\"Income\":300,\"billListChargeAccountList\":"
                + "[{\"Subjects\":\"餐费\",\"Category\":0,\"Money\":120.5,\"Time1\":\"09-01\",\"Time2\":\"2024-09-01\","
                + "\"Remarks\":\"午餐\",\"Images\":\"http://img.example/a.jpg\",\"State\":1}]}")
                .answer("/api/teacher/BillCategoryList", CATEGORIES).answer("/api/teacher/MobileAddBill", "{\"Code\":200}");
        BookKeepingActivity list = start(BookKeepingActivity.class, new Intent());
        waitFor(() -> text(list, R.id.activity_bookkeeping_expenditure).equals("￥120.50"));
        assertEquals("本月收入300.00", text(list, R.id.activity_bookkeeping_income_textview));
        ListView bills = list(list, R.id.activity_bookkeeping_listview);
        // Row 1 is the bill, row 0 being the refresh header.
        View bill = row(bills, 1);
        assertEquals("-120.50", shown(bill, R.id.listview_book_keeping_activity_item_money));
        assertEquals("已审批", shown(bill, R.id.listview_book_keeping_activity_item_state));
        bills.performItemClick(bill, 1, 1);
        BookeepingDetailActivity detail = start(BookeepingDetailActivity.class, nextStarted());
        assertEquals("餐费", text(detail, R.id.activity_book_keeping_detail_subject));
        assertEquals("支出", text(detail, R.id.activity_book_keeping_detail_category));
        assertEquals("2024-09-01", text(detail, R.id.activity_book_keeping_detail_date));

        click(list, R.id.activity_bookkeeping_add_btn);
        Intent add = nextStarted();
        assertEquals(AddBookKeepingActivity.class.getName(), add.getComponent().getClassName());
        AddBookKeepingActivity a = start(AddBookKeepingActivity.class, add);
        // Fragment 0 is the expenditure form; the next test uses fragment 1, the income form.
        Fragment expenditure = a.getSupportFragmentManager().getFragments().get(0);
        // The category picker is a child fragment that appears after the form, so the test waits
        // until it exists before using it.
        waitFor(() -> !expenditure.getChildFragmentManager().getFragments().isEmpty());
        View form = expenditure.getView();
        ((EditText) form.findViewById(R.id.fragment_book_keeping_money_edit)).setText("35.5");
        form.findViewById(R.id.fragment_book_keeping_save_btn).performClick();
        // An amount alone is not enough: saving without a category stops with a toast and posts
        // nothing.
        assertEquals("请选择账目分类", toast());
        ListView categories = expenditure.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.sexangleView);
        // Only the two expenditure categories are offered; row 1 is Id 9.
        assertEquals(2, categories.getAdapter().getCount());
        row(categories, 1).findViewById(R.id.adapter_text).performClick();
        AbsListView photos = form.findViewById(R.id.fragment_book_keeping_gridview);
        // The first grid cell opens the photo picker; pickPhoto answers it, and the wait ends once
        // the photo's record has been stored.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        String photo = HomeCircleTest.pickPhoto(a);
        waitFor(() -> HomecricleImageInfo.read(photo) != null);
        form.findViewById(R.id.fragment_book_keeping_save_btn).performClick();
        // Saving asks for confirmation first, since a saved bill can no longer be changed or
        // deleted.
        confirm("保存后不再允许修改和删除\n请再仔细检查一下");
        waitFor(a::isFinishing);
        JSONObject bill2 = sent(server, "/api/teacher/MobileAddBill");
        // The amount goes as the typed string; IsIncome 0 marks the expenditure form.
        assertEquals("35.5", bill2.getString("Amount"));
        assertEquals(9, bill2.getInt("SubjectId"));
        assertEquals("办公用品", bill2.getString("SubjectName"));
        assertEquals(0, bill2.getInt("IsIncome"));
        // The image value is the host prefix followed by the key the upload returned.
        assertEquals("http://img.example/" + HomeCircleTest.uploadedKey(server), bill2.getString("Images"));
        assertEquals("提交完成", toast());
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void bookKeepingAsksForAnAmountAndTheAmountTakesTwoDecimals() throws Exception {
        server.answer("/api/teacher/BillCategoryList", CATEGORIES);
        AddBookKeepingActivity a = start(AddBookKeepingActivity.class, new Intent());
        Fragment income = a.getSupportFragmentManager().getFragments().get(1);
        // Saving the income form with no amount stops with a toast.
        income.getView().findViewById(R.id.fragment_book_keeping_save_btn).performClick();
        assertEquals("请填写金额", toast());
        assertEquals("收入金额", shown(income.getView(), R.id.fragment_book_keeping_type_textview));
        EditText money = income.getView().findViewById(R.id.fragment_book_keeping_money_edit);
        // The field keeps at most two decimals: after "12.34" the "5" and a second "." are
        // dropped, and on an empty field a leading "." is refused.
        money.getText().append("12.3");
        money.getText().append("4");
        money.getText().append("5");
        money.getText().append(".");
        assertEquals("12.34", money.getText().toString());
        money.setText("");
        money.getText().append(".");
        assertEquals("", money.getText().toString());
    }

    // S34

    @Test
    public void feeApplicationWithAmountCauseAndApproverIsSent() throws Exception {
        // One month group holding one application; the list then has three adapter rows, and row 1
        // carries both the month total and Status 3, shown as rejected.
        server.answer("/api/teacher/CostBudgetQuery", "{\"Code\":200,\"CostList\":[{\"time\":\"2024-09\",\"num\":\"500\","
                + "\"List\":[{\"Number\":\"N1\",\"Amount\":500,\"Cause\":\"购书\",\"Status\":3}]}]}")
                .answer("/api/Teacher/GetAuditerByCostBudget", "{\"Code\":200,\"Result\":[{\"Name\":\"张园长\",\"UserId\":7}]}")
                .answer("/api/Teacher/CostBudgetAdd", "{\"Code\":200}");
        FeeApplicationListActivity list = start(FeeApplicationListActivity.class, new Intent());
        ListView records = list(list, R.id.activity_fee_application_list_listview);
        waitFor(() -> records.getAdapter().getCount() == 3);
        assertEquals("已驳回", shown(row(records, 1), R.id.listview_fee_application_activity_item_state));
        assertEquals("合计（元）：500", shown(row(records, 1), R.id.listview_fee_application_activity_item_title_all_amount));
        click(list, R.id.title_next_layout);
        FeeApplicationActivity a = start(FeeApplicationActivity.class, nextStarted());
        // Missing fields are checked in order, cause then approver, each stopping with its own
        // toast.
        type(a, R.id.activity_fee_application_money_edit, "88");
        click(a, R.id.activity_fee_application_save_btn);
        assertEquals("请填写事由", toast());
        type(a, R.id.activity_fee_application_cause_edit, "买教具");
        click(a, R.id.activity_fee_application_save_btn);
        assertEquals("请选择审批人", toast());

        AbsListView grid = a.findViewById(R.id.activity_fee_application_gridview);
        // Tapping the head image in the first grid cell opens the approver chooser for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.write_logbook_activity_receive_name_gridview_item_headimg).performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        ChooseApprovalersActivity chooser = start(ChooseApprovalersActivity.class, choose);
        ListView teachers = chooser.findViewById(R.id.choose_teacher_activity_listview);
        waitFor(() -> teachers.getAdapter() != null);
        click(chooser, R.id.title_next_layout);
        assertEquals("请选择审批人员", toast());
        // Row 0 is selected only after a confirm with nothing chosen was refused.
        row(teachers, 0).performClick();
        click(chooser, R.id.title_next_layout);
        // Result code 3 carries the chosen approver back; Robolectric does not deliver results
        // between activities, so the test hands the result to the form itself.
        assertEquals(3, shadowOf(chooser).getResultCode());
        shadowOf(a).receiveResult(choose, 3, shadowOf(chooser).getResultIntent());
        assertEquals("张园长", shown(grid.getAdapter().getView(0, null, grid), R.id.write_logbook_activity_receive_name_gridview_item_name));

        click(a, R.id.activity_fee_application_save_btn);
        waitFor(a::isFinishing);
        JSONObject sent = sent(server, "/api/Teacher/CostBudgetAdd");
        assertEquals("88", sent.getString("Amount"));
        assertEquals("买教具", sent.getString("Cause"));
        // Auditors holds the chosen approver's UserId 7 as a string; Id is teacherId 3 from setUp.
        assertEquals("7", sent.getString("Auditors"));
        assertEquals(3, sent.getInt("Id"));
        assertEquals("申请成功", toast());
    }

    @Test
    public void approverDecisionIsSent() throws Exception {
        // Status 0 shows as unchecked, and the detail answer lists auditor 3, the signed-in
        // teacher, still at Status 0, so the approve buttons appear.
        server.answer("/api/teacher/CostBudgetQuery", "{\"Code\":200,\"CostList\":[{\"time\":\"2024-09\",\"num\":\"88\","
                + "\"List\":[{\"Id\":4,\"Number\":\"N2\",\"Amount\":88,\"Cause\":\"买教具\",\"Name\":\"王老师\",\"Status\":0}]}]}")
                .answer("/api/teacher/AuditorQuery", "{\"Code\":200,\"Id\":4,\"Name\":\"王老师\",\"Cause\":\"买教具\",\"Amount\":\"88\","
                        + "\"Status\":0,\"Result\":[{\"AuditorId\":3,\"Status\":0}]}")
                .answer("/api/teacher/CostBudgetAudit", "{\"Code\":200}");
        ApprovalListActivity list = start(ApprovalListActivity.class, new Intent());
        ListView todo = list(list, R.id.activity_approval_list_listview);
        waitFor(() -> todo.getAdapter().getCount() == 3);
        // The approval list queries with ApplyType 2, while the audit below posts ApplyType 1.
        assertEquals(2, sent(server, "/api/teacher/CostBudgetQuery").getInt("ApplyType"));
        assertEquals("未审核", shown(row(todo, 1), R.id.listview_approval_activity_item_state));
        todo.performItemClick(row(todo, 1), 1, 1);
        Intent open = nextStarted();
        assertEquals(ApprovalDetailActivity.class.getName(), open.getComponent().getClassName());
        ApprovalDetailActivity a = start(ApprovalDetailActivity.class, open);
        waitFor(() -> a.findViewById(R.id.activity_approval_detail_approval_btn_layout).getVisibility() == View.VISIBLE);
        // The detail page queries by the application's Number N2 taken from the tapped row.
        assertEquals("N2", sent(server, "/api/teacher/AuditorQuery").getString("Number"));
        type(a, R.id.activity_approval_detail_approval_edit, "同意购买");
        click(a, R.id.activity_approval_detail_ok_btn);
        waitFor(a::isFinishing);
        JSONObject audit = sent(server, "/api/teacher/CostBudgetAudit");
        // OK posts Status 1 with the typed remark, the application Id 4 and the auditor id 3.
        assertEquals(1, audit.getInt("Status"));
        assertEquals(4, audit.getInt("Id"));
        assertEquals("同意购买", audit.getString("Remarks"));
        assertEquals(1, audit.getInt("ApplyType"));
        assertEquals(3, audit.getInt("AuditorId"));
    }

    @Test
    public void accountEntryApprovalNeedsACategoryChosenFromTheList() throws Exception {
        // Status 4 and an Image string holding two URLs separated by a semicolon, which gives two
        // grid cells.
        server.answer("/api/teacher/AuditorQuery", "{\"Code\":200,\"Id\":6,\"Name\":\"王老师\",\"Amount\":\"80\",\"Status\":4,"
                + "\"Image\":\"http://img.example/r1.jpg; http://img.example/r2.jpg\"}")
                .answer("/api/teacher/BillCategoryList", CATEGORIES).answer("/api/teacher/CostBudgetAudit", "{\"Code\":200}");
        CostApprovalDetailActivity a = start(CostApprovalDetailActivity.class, new Intent().putExtra("NUMBER", "N3"));
        AbsListView grid = a.findViewById(R.id.activity_cost_approval_detail_approval_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Approving before an entry category is picked is refused with a toast.
        click(a, R.id.activity_cost_approval_detail_ok_btn);
        assertEquals("请选择入账类型", toast());
        // the categories come on their own request: a tap before they are in asks for them again
        waitFor(() -> {
            click(a, R.id.activity_cost_approval_detail_type);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.pop_choose_list_listview);
        // Row 1 is the second expenditure category, Id 9.
        types.performItemClick(null, 1, 1);
        assertEquals("办公用品", text(a, R.id.activity_cost_approval_detail_type));
        click(a, R.id.activity_cost_approval_detail_ok_btn);
        waitFor(a::isFinishing);
        JSONObject audit = sent(server, "/api/teacher/CostBudgetAudit");
        assertEquals(9, audit.getInt("CategoryId"));
        // This approval posts ApplyType 2, unlike the fee approval's 1.
        assertEquals(2, audit.getInt("ApplyType"));
    }

    @Test
    public void applicantRevokesAnUncheckedApplication() throws Exception {
        // Status 0 with a pending auditor makes the detail button offer a revoke.
        server.answer("/api/teacher/AuditorQuery", "{\"Code\":200,\"Id\":11,\"Name\":\"李老师\",\"Status\":0,"
                + "\"Result\":[{\"AuditorName\":\"张园长\",\"Status\":0}]}").answer("/api/Teacher/CostBudgetRevoke", "{\"Code\":200}");
        FeeApplicationDetailActivity a = start(FeeApplicationDetailActivity.class, new Intent().putExtra("ID", "N1"));
        waitFor(() -> text(a, R.id.activity_fee_application_detail_btn).equals("申请撤销"));
        ListView audits = a.findViewById(R.id.activity_fee_application_detail_listview);
        assertEquals("待审核", shown(row(audits, 0), R.id.listview_fee_application_detail_audit_activity_item_state));
        click(a, R.id.activity_fee_application_detail_btn);
        confirm("是否撤销该申请单？");
        waitFor(a::isFinishing);
        // The revoke posts the numeric Id 11 from the query answer, not the number N1 the screen
        // was opened with.
        assertEquals(11, sent(server, "/api/Teacher/CostBudgetRevoke").getInt("Id"));
    }

    @Test
    public void anApprovedApplicationAsksForEntryWithAPickedReceipt() throws Exception {
        // Status 2 makes the same button offer an entry request, which carries an amount, a
        // description and an uploaded receipt.
        server.answer("/api/teacher/AuditorQuery", "{\"Code\":200,\"Id\":12,\"Name\":\"李老师\",\"Amount\":\"88\",\"Status\":2,\"Result\":[]}")
                .answer("/api/teacher/CostBudgetAccountEntryRequest", "{\"Code\":200}");
        FeeApplicationDetailActivity a = start(FeeApplicationDetailActivity.class, new Intent().putExtra("ID", "N1"));
        waitFor(() -> text(a, R.id.activity_fee_application_detail_btn).equals("申请入账"));
        AbsListView photos = a.findViewById(R.id.activity_fee_application_detail_gridview);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        String photo = HomeCircleTest.pickPhoto(a);
        waitFor(() -> HomecricleImageInfo.read(photo) != null);
        type(a, R.id.activity_fee_application_detail_amount, "90");
        type(a, R.id.activity_fee_application_detail_description, "发票");
        click(a, R.id.activity_fee_application_detail_btn);
        waitFor(a::isFinishing);
        JSONObject entry = sent(server, "/api/teacher/CostBudgetAccountEntryRequest");
        assertEquals(12, entry.getInt("Id"));
        assertEquals("90", entry.getString("BillAmount"));
        assertEquals("发票", entry.getString("Description"));
        assertEquals("http://img.example/" + HomeCircleTest.uploadedKey(server), entry.getString("Image"));
    }

    @Test
    public void receiptsKeptForAnEntryShowInItsGrid() throws Exception {
        AddFeeApplicationActivity a = start(AddFeeApplicationActivity.class, new Intent().putExtra("ID", "N1"));
        File receipt = HomeCircleTest.image(new File(a.getCacheDir(), "receipt.jpg"));
        // Request code 102 with a list of paths is how picked receipts come back; calling
        // onActivityResult directly skips the picker.
        a.onActivityResult(102, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(receipt.getPath()))));
        AbsListView photos = a.findViewById(R.id.activity_add_fee_application_gridview);
        View cell = photos.getAdapter().getView(0, null, photos);
        // Passes once the cell shows the 8x8 receipt file.
        waitFor(() -> ContactsTest.width(cell, R.id.gridview_add_homecricle_photo_item_image) == 8);
    }

    // S36

    @Test
    public void feesDueShowAndChosenOnesOpenThePaymentPage() throws Exception {
        // The payment screens read the student from the local store, so it is reset to exactly one
        // student, id 9.
        StudentSInfo.deleteAll();
        StudentSInfo student = new StudentSInfo();
        student.StudentId = 9;
        student.StudentName = "小明";
        StudentSInfo.insert(student);
        // The pay list gives the payment page's base URL; the order list fills the first screen
        // and the charge-number list the second.
        server.answer("/Api/User/PayList", "{\"Code\":200,\"payList\":[{\"PayName\":\"在线缴费\",\"PayUrl\":\"http://pay.albumpay.example/pay\"}]}")
                .answer("/api/teacher/PaymentOrderList", "{\"Code\":200,\"Title\":\"秋季学期\",\"AlreadyChargeMoney\":\"100\","
                        + "\"TotalMoney\":700,\"PaymentOrderApiResponses\":[{\"Month\":\"9月\",\"TotalMoney\":\"700\","
                        + "\"ChargeItemApiResponses\":[{\"ChargeItem\":\"保育费\",\"ShouldReceiveMoney\":\"500\"},"
                        + "{\"ChargeItem\":\"伙食费\",\"ShouldReceiveMoney\":\"200\"}]}]}")
                .answer("/api/teacher/payChargeNoList", "{\"Code\":200,\"PaymentList\":[{\"ChargeNo\":\"C1\",\"Description\":\"保育费\","
                        + "\"PaidMonty\":100,\"TotalMoney\":500},{\"ChargeNo\":\"C2\",\"Description\":\"伙食费\",\"PaidMonty\":0,\"TotalMoney\":200}]}");
        PaymentActivityForStudents fees = start(PaymentActivityForStudents.class, new Intent());
        ListView orders = fees.findViewById(R.id.payment_students_activity_listView);
        waitFor(() -> orders.getAdapter().getCount() == 2);
        assertEquals("秋季学期", text(fees, R.id.payment_students_activity_msg1));
        // The total 700 shows as "700.0", formatted as a decimal number.
        assertEquals("总额：700.0元", text(fees, R.id.payment_students_activity_total_rmb));
        assertEquals("保育费", shown(row(orders, 0), R.id.payment_for_student_activity_listview_item_name));
        assertEquals(9, sent(server, "/api/teacher/PaymentOrderList").getInt("StudentId"));
        click(fees, R.id.payment_students_activity_pay_btn);

        PayStaticActivity pay = start(PayStaticActivity.class, nextStarted());
        assertEquals("小明", text(pay, R.id.title_text));
        ListView items = pay.findViewById(R.id.payment_students_activity_listView);
        waitFor(() -> items.getAdapter().getCount() == 2);
        // Should-pay is total minus paid: 500 - 100 = 400.0 for C1 and 200 - 0 = 200.0 for C2.
        assertEquals("400.0", shown(row(items, 0), R.id.pay_static_listview_item_shouldpay_textview));
        click(pay, R.id.payment_students_activity_pay_btn);
        // With no item checked, paying starts nothing.
        assertNull(nextStarted());
        ((CheckBox) pay.findViewById(R.id.payment_students_activity_pay_all_check)).setChecked(true);
        // Checking all sums the should-pay amounts: 400.0 + 200.0 = 600.0.
        assertEquals("600.0", text(pay, R.id.payment_students_activity_pay_money_textview));
        click(pay, R.id.payment_students_activity_pay_btn);
        Intent page = nextStarted();
        assertEquals(PayWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL carries the charge numbers and amounts comma-joined in list order, their sum and
        // the student id.
        Uri url = Uri.parse(page.getStringExtra("url"));
        assertEquals("pay.albumpay.example", url.getHost());
        assertEquals("C1,C2", url.getQueryParameter("chargeids"));
        assertEquals("400.0,200.0", url.getQueryParameter("PayAmounts"));
        assertEquals("600.0", url.getQueryParameter("money"));
        assertEquals("9", url.getQueryParameter("studentId"));
        PayWebViewActivity web = start(PayWebViewActivity.class, page);
        assertEquals(url.toString(), shadowOf((android.webkit.WebView) web.findViewById(R.id.breakrulewebView)).getLastLoadedUrl());
        // The selection screen has finished once it launched the payment page.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payingWithoutAStudentShowsNoData() {
        PayStaticActivity pay = start(PayStaticActivity.class, new Intent());
        // With no student to pay for, the screen toasts and keeps its default title.
        assertEquals("找不到学生数据", toast());
        assertEquals("缴费", text(pay, R.id.title_text));
    }
}
