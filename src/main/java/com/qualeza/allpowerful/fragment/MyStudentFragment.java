/*
 * Shows a vertical list of students from the server. initView wires a RecyclerView to a
 * MyStudentAdapter and issues a single request. On success the student list goes to the adapter,
 * an API error shows the server message as a toast, and a transport failure only writes a log
 * line. The request runs only when the view is created, not on resume.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.MyStudentAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MyStudentListModel;
import com.qualeza.allpowerful.service.RequestService;

public class MyStudentFragment extends Fragment {

    private RecyclerView rv_mystudent;
    private MyStudentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mystudent, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rv_mystudent = view.findViewById(R.id.rv_mystudent);
        adapter = new MyStudentAdapter(getActivity());
        // A RecyclerView lays out nothing without a layout manager; this one stacks items
        // vertically.
        rv_mystudent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_mystudent.setAdapter(adapter);

        request();

    }

    private void request(){

        RequestService.getStudent(new BaseObserver<BaseModel<MyStudentListModel>>() {
            @Override
            protected void onSuccees(BaseModel<MyStudentListModel> t) throws Exception {
                // Each success hands the whole studentList from the response to refreshData.
                adapter.refreshData(t.data.studentList);
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getContext(),message);

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                Log.e("","");

            }
        });

    }

}
