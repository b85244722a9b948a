package com.tz.utilView.actView.ica;

import com.tz.utilView.http.util.DelTeacherIssuingCardHttp;
import com.tz.utilView.http.util.TeacherIssuingCardHttp;
import com.tz.utilView.http.util.TeachersIssuingCardHttp;

import java.util.ArrayList;

/**
 * Teacher card screen. Unlike the student screen, the card list request takes no classId.
 */
public class TeacherIssuingCardActivity extends BaseIssuingCardActivity{

    @Override
    protected void getCardInfo() {
        progressDialog.show();
        // The result replaces the full list, and the text already in the search box is applied to
        // it again.
        TeacherIssuingCardHttp.getInstance().setDate(new TeacherIssuingCardHttp.IHttpListener() {
            @Override
            public void success(ArrayList<IssuingCardMap> isc) {
                progressDialog.dismiss();
                list.clear();
                list.addAll(isc);
                filterData(mClearEditText.getText().toString());
            }

            @Override
            public void fail(String e) {
                progressDialog.dismiss();
                showToast(e);
            }
        });
    }

    @Override
    protected void delCardInfo(int id) {
        progressDialog.show();
        DelTeacherIssuingCardHttp.getInstance().setDate(id, new DelTeacherIssuingCardHttp.IHttpListener() {
            @Override
            public void success(String mes) {
                progressDialog.dismiss();
                // Reloads from the server rather than editing the list locally, keeping it in step
                // with the server after a delete.
                getCardInfo();
            }

            @Override
            public void fail(String e) {
                progressDialog.dismiss();
                showToast(e);
            }
        });
    }

    @Override
    protected void addStudentsCard(String cardNumber, int studentId) {
        progressDialog.show();
        // The method and parameter names come from the base class. Here studentId is the teacher's
        // id, and the list is refreshed on success.
        TeachersIssuingCardHttp.getInstance().setDate(cardNumber, studentId, new TeachersIssuingCardHttp.IHttpListener() {
            @Override
            public void success(String mes) {
                progressDialog.dismiss();
                getCardInfo();
            }

            @Override
            public void fail(String e) {
                progressDialog.dismiss();
                showToast(e);
            }
        });
    }
}
