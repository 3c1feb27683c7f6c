/*
 * Shows opened documents as a vertical list in which each row has a name and an open/close label.
 * addDoc converts a DocumentModule into a list entity of type 20002 holding a DocItem under
 * "docitem" and appends it to the adapter. Tapping a row's label only reports the requested state
 * to OnDocListViewListener; the row's flag and label change when updateDoc is called for that
 * document id.
 */
package com.tortavo.classboardsdk.doclist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classboardsdk.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.tortavo.classcommonlib.recycler.DataConverter;
import com.tortavo.classcommonlib.recycler.MultipleItemEntity;
import com.tortavo.classcommonlib.recycler.MultipleViewHolder;
import com.tortavo.classcommonlib.recycler.MutipleRecyclerAdapter;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;

import java.util.ArrayList;
import java.util.List;

public class DocListView extends BaseLayout {

    private RecyclerView mRecyclerView;

    private ListAdapter listAdapter;
    /**
     * Every added module is also kept here; the rows read the DocItem copies held in the adapter's
     * entities.
     */
    private List<DocumentModule> documentModuleList = new ArrayList<>();
    private OnDocListViewListener onDocListViewListener;

    public void setOnDocListViewListener(OnDocListViewListener onDocListViewListener) {
        this.onDocListViewListener = onDocListViewListener;
    }

    public DocListView(Context context) {
        super(context);
    }

    public DocListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        mRecyclerView = bindViewId(R.id.doclist_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A null list makes the converter return its ENTITES list without adding anything, and the
        // adapter starts from that list.
        listAdapter = new ListAdapter(new ListConverter().convert(null));
        mRecyclerView.setAdapter(listAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_doclist;
    }

    /**
     * Only the new module is converted and appended, so earlier rows are left as they are.
     */
    public void addDoc(DocumentModule documentModule) {
        documentModuleList.add(documentModule);


        List<DocumentModule> list = new ArrayList<>();
        list.add(documentModule);


        List<MultipleItemEntity> data = new ListConverter().convert(list);
        for (MultipleItemEntity entity : data) {
            listAdapter.addData(entity);
        }
    }

    /**
     * Toggles the show flag of the first row whose DocItem id equals docId and refreshes only that
     * position, which reruns convert and flips the label; index counts positions alongside the
     * loop, and an unknown id changes nothing.
     */
    public void updateDoc(String docId) {
        List<MultipleItemEntity> result = listAdapter.getData();
        int index = 0;
        for (MultipleItemEntity entity : result) {
            DocItem docItem = (DocItem) entity.getField("docitem");
            if (docItem.getDocID().equals(docId)) {
                docItem.setShow(!docItem.isShow());
                listAdapter.notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    @Override
    protected void initData() {

    }

    private class ListAdapter extends MutipleRecyclerAdapter {
        public ListAdapter(List<MultipleItemEntity> data) {
            super(data);
            // 20002 is the same item type getEntity sets, which binds every document row to
            // view_doc.
            addItemType(20002, R.layout.view_doc);
        }

        @Override
        protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
            super.convert(holder, entity);
            final DocItem docItem = (DocItem) entity.getField("docitem");
            // A null or empty name shows the fallback title instead.
            if (docItem.getDocName() != null && !"".equals(docItem.getDocName())) {
                holder.setText(R.id.doc_name_tv, docItem.getDocName());
            } else {
                holder.setText(R.id.doc_name_tv, "白板");
            }
            AppCompatImageView iconView = holder.getView(R.id.doc_icon_iv);
            final AppCompatTextView showView = holder.getView(R.id.show_tv);
            if (docItem.isShow()) {
                showView.setText("关闭");
            } else {
                showView.setText("打开");
            }
            // The listener gets the opposite of the current flag, e.g. an open row reports false;
            // the flag itself is changed only by updateDoc.
            showView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDocListViewListener != null) {
                        onDocListViewListener.onShow(!docItem.isShow(), docItem);
                    }
                }
            });
        }
    }

    private class ListConverter extends DataConverter {
        @Override
        public ArrayList<MultipleItemEntity> convert() {
            return null;
        }

        /**
         * Appends one entity per module to ENTITES and returns that list.
         */
        public ArrayList<MultipleItemEntity> convert(List<DocumentModule> documentModuleList) {
            if (documentModuleList == null) {
                return ENTITES;
            }
            for (DocumentModule documentModule : documentModuleList) {
                MultipleItemEntity entity = getEntity(documentModule);
                ENTITES.add(entity);
            }
            return ENTITES;
        }

        /**
         * Only name and id are copied; "docitem" is the key that convert and updateDoc read back.
         */
        private MultipleItemEntity getEntity(DocumentModule documentModule) {
            DocItem docItem = new DocItem();
            docItem.setDocName(documentModule.getDocName());
            docItem.setDocID(documentModule.getDocID());
            return MultipleItemEntity.builder()
                    .setItemType(20002)
                    .setField("docitem", docItem)
                    .build();

        }
    }

    /**
     * Receives the state a row's label asks for, together with that row's DocItem.
     */
    public interface OnDocListViewListener {
        /**
         * 打开或关闭文档
         *
         * @param isShow
         * @param docItem
         */
        void onShow(boolean isShow, DocItem docItem);
    }
}
