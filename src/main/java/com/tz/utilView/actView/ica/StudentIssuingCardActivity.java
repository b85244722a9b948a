package com.tz.utilView.actView.ica;

import com.tz.utilView.http.util.DelStudentIssuingCardHttp;
import com.tz.utilView.http.util.StudentIssuingCardHttp;
import com.tz.utilView.http.util.StudentsIssuingCardHttp;

import java.util.ArrayList;

/**
 * Student card screen. Every request shows the progress dialog, and both callbacks dismiss it,
 * whether the request succeeds or fails.
 */
public class StudentIssuingCardActivity extends BaseIssuingCardActivity{

    @Override
    protected void getCardInfo() {
        progressDialog.show();
        // Cards are loaded for the current classId. The result replaces the full list, and the
        // text already in the search box is applied to it again.
        StudentIssuingCardHttp.getInstance().setDate(classId, new StudentIssuingCardHttp.IHttpListener() {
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
        DelStudentIssuingCardHttp.getInstance().setDate(id, new DelStudentIssuingCardHttp.IHttpListener() {
            @Override
            public void success(String mes) {
                progressDialog.dismiss();
                // Reloads from the server instead of removing the row locally, so the list always
                // matches server state after a delete.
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
        StudentsIssuingCardHttp.getInstance().setDate(cardNumber, studentId, new StudentsIssuingCardHttp.IHttpListener() {
            @Override
            public void success(String mes) {
                progressDialog.dismiss();
                // The card was issued to the given student, so the list is fetched again to show them.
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
