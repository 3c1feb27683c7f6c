/*
 * Lists one cloud drive's files folder by folder, with a breadcrumb bar above the list, and keeps
 * at most one file marked as selected. create packs the group id, token, drive type and isPaas
 * into the arguments, which initData reads back before the first request. initData also needs
 * navTabView, so initView must have run first. Each successful refreshData builds a fresh
 * FileAdapter, while loadData appends to the current one. Tapping a folder fetches its contents
 * and pushes a breadcrumb, tapping a file moves the selection, and getSelectFileBean lets the host
 * read the choice.
 */
package com.tortavo.classcommonlib.ui.docmanager.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.frament.BaseFragment;
import com.tortavo.classcommonlib.navtab.HierarchyBean;
import com.tortavo.classcommonlib.navtab.HierarchyClickListener;
import com.tortavo.classcommonlib.navtab.HierarchyNavigatioinLayout;
import com.tortavo.classcommonlib.recycler.DataConverter;
import com.tortavo.classcommonlib.recycler.MultipleItemEntity;
import com.tortavo.classcommonlib.recycler.MultipleViewHolder;
import com.tortavo.classcommonlib.recycler.MutipleRecyclerAdapter;
import com.tortavo.classcommonlib.ui.docmanager.FileBean;
import com.tortavo.classcommonlib.utils.SizeUtils;
import com.qxcchad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyYunPanFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private HierarchyNavigatioinLayout navTabView;

    private RecyclerView recyclerView;

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Id of the folder being shown; "0" is the root and matches the first breadcrumb item added in
     * initData, so tapping that item returns to the top.
     */
    private String curFolderId = "0";

    /**
     * Reset to 0 by refreshData and by folder changes, and raised by one on each load-more.
     */
    private int page = 0;
    private int pageSize = 10;
    private List<FileBean> fileBeanList;
    private FileAdapter fileAdapter;
    /**
     * Shared Glide options for the row icons: cache on disk, no fade, centre crop.
     */
    private static final RequestOptions OPTIONS =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .centerCrop();
    private String groupId;
    private String type;
    private String token;

    private boolean isPaas = true;
    /**
     * The bundle keys here must match those read in initData; a mismatch leaves the string fields
     * null or isPaas false.
     */
    public static MyYunPanFragment create(String groupId, String token, String type, boolean isPaas) {
        MyYunPanFragment fragment = new MyYunPanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("type", type);
        bundle.putString("token", token);
        bundle.putBoolean("isPaas", isPaas);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myyunpan;
    }

    @Override
    protected void initView() {
        recyclerView = mRootView.findViewById(R.id.yundoclist_recyclerView);
        navTabView = mRootView.findViewById(R.id.nav_tab_view);
        smartRefreshLayout = mRootView.findViewById(R.id.yunpan_smartrefreshlayout);
        // Both gestures start disabled, so the listeners and header set below act only once
        // refresh or load-more is enabled.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // 设置智能上拉加载下拉刷新事件
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        ClassicsHeader header = new ClassicsHeader(getContext());
        header.setPrimaryColor(getResources().getColor(R.color.reflash_header_color));
        header.setAccentColor(Color.WHITE);
        smartRefreshLayout.setRefreshHeader(header);

    }

    @Override
    protected void initData() {
        // Relies on the arguments set by create; without them, bundle is null.
        Bundle bundle = getArguments();
        groupId = bundle.getString("groupId");
        type = bundle.getString("type");
        token = bundle.getString("token");
        isPaas = bundle.getBoolean("isPaas");
        navTabView.addItem(new HierarchyBean("0","全部"));

        // Loads the root folder right after the root breadcrumb exists, so the list and the bar
        // start in step.
        refreshData();

        navTabView.setHierarchyClickListener(new HierarchyClickListener() {
            @Override
            public void onItemClick(View view, HierarchyBean hierarchyBean) {
                // Jumping to a breadcrumb refetches that folder from its first page.
                page = 0;
                curFolderId = hierarchyBean.getId();
                refreshData();
            }
        });

    }

    /**
     * 重新设置数据 主要更新选中状态
     * @param id
     */
    private void reSetData(String id){
        // index tracks the adapter position of each entity, since the adapter data is walked in
        // order.
        int index = 0;
        for(MultipleItemEntity multipleItemEntity : fileAdapter.getData()){
            FileBean fileBean = multipleItemEntity.getField("fileBean");
            // Only rows whose state changes are redrawn: other rows are cleared and notified if
            // they were selected, and the row matching id is always set and notified. For example,
            // with A selected and C tapped among A, B, C, rows 0 and 2 are redrawn and B is
            // untouched. getId must be non-null for equals to work.
            if(!fileBean.getId().equals(id)){
                if(fileBean.isSelect()){
                    fileBean.setSelect(false);
                    fileAdapter.notifyItemChanged(index);
                }
            }else{
                fileBean.setSelect(true);
                fileAdapter.notifyItemChanged(index);
            }
            index++;

        }
    }

    /**
     * 添加数据
     * @param fileBeanList
     */
    private void addData(List<FileBean> fileBeanList){
        // Appends to the current adapter, so a successful refreshData must have created
        // fileAdapter first.
        ArrayList<MultipleItemEntity> entities = new FileConverter().convert(fileBeanList);
        fileAdapter.addData(entities);
    }

    /**
     * 更新数据
     */
    private void updateData(){
        // A new adapter replaces the old one on every refresh, so rows and selections from the
        // previous folder no longer appear and getSelectFileBean sees only this folder.
        fileAdapter = new FileAdapter(new FileConverter().convert(fileBeanList));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
                FileBean fileBean = entity.getField("fileBean");
                // Type 0 means folder: it is opened from page 0 and appended to the breadcrumb.
                // Any other type is a file that becomes the single selection, with reSetData
                // clearing the rest and redrawing.
                if(fileBean.getType() == 0){
                    page = 0;
                    curFolderId = fileBean.getId();
                    refreshData();
                    navTabView.addItem(new HierarchyBean(fileBean.getId(),fileBean.getName()));

                }else{
                    fileBean.setSelect(true);
                    reSetData(fileBean.getId());
                }

            }
        });

    }

    /**
     * 数据刷新
     */
    private void refreshData(){
        // Always fetches the first page of curFolderId and replaces the whole list.
        page = 0;
        ApiUtils.getYunPanFile(groupId, curFolderId, type,token, isPaas, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object objects) {
                // The listener hands back an Object, cast here to the file list; both indicators
                // are finished because either gesture could have started this request.
                fileBeanList = (List<FileBean>) objects;
                updateData();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(int code, String errorMsg) {
                // On failure the previous list stays on screen, and only a toast reports the
                // error.
                showToast(errorMsg);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();

            }
        });
    }

    /**
     * 加载更多
     */
    private void loadData(){
        // Advances the page before the request; the result is appended rather than replacing the
        // list.
        page += 1;
        ApiUtils.getYunPanFile(groupId, curFolderId, type, token,isPaas, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object objects) {
                List<FileBean> f= (List<FileBean>) objects;
                addData(f);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(int code, String errorMsg) {
                showToast(errorMsg);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();

            }
        });
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();

    }

    private class FileAdapter extends MutipleRecyclerAdapter {
        public FileAdapter(List<MultipleItemEntity> data) {
            super(data);
            // Type 20001 is the one item type FileConverter assigns, which ties each entity to
            // view_file_item.
            addItemType(20001, R.layout.view_file_item);
        }

        @Override
        protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
            super.convert(holder, entity);
            FileBean fileBean = entity.getField("fileBean");
            holder.setText(R.id.file_name_tv, fileBean.getName());
            // Folders show a dash instead of a size; files show their size formatted by SizeUtils.
            if (fileBean.getType() == 0) {
                holder.setText(R.id.size_tv,"-");
            } else {
                holder.setText(R.id.size_tv, SizeUtils.getPrintSize(fileBean.getSize()));
            }
            holder.setText(R.id.date_tv, fileBean.getDate());
            AppCompatImageView imageView = (AppCompatImageView)holder.getView(R.id.icon_image);
            // Icon by fileType: 1 is word, 2 is ppt, 3 is pdf and 0 is folder; after these,
            // getType 4 picks the media icon.
            if (fileBean.getFileType() == 1) {
                Glide.with(mContext)
                        .load(R.drawable.word)
                        .apply(OPTIONS)
                        .into(imageView);
            } else if(fileBean.getFileType() == 3){
                Glide.with(mContext)
                        .load(R.drawable.pdf)
                        .apply(OPTIONS)
                        .into(imageView);

            }else if(fileBean.getFileType() == 2){
                Glide.with(mContext)
                        .load(R.drawable.ppt)
                        .apply(OPTIONS)
                        .into(imageView);

            }else if(fileBean.getFileType() == 0){
                Glide.with(mContext)
                        .load(R.drawable.folder)
                        .apply(OPTIONS)
                        .into(imageView);

            }else if(fileBean.getType() == 4){
                Glide.with(mContext)
                        .load(R.drawable.media_icon)
                        .apply(OPTIONS)
                        .into(imageView);
            }

            AppCompatTextView nameTv = holder.getView(R.id.file_name_tv);
            AppCompatTextView sizeTv = holder.getView(R.id.size_tv);
            AppCompatTextView dateTv = holder.getView(R.id.date_tv);
            LinearLayout linearLayout = holder.getView(R.id.llcontinar);
            // Selected rows get the highlighted background and text colour. The else branch resets
            // both, which recycled holders need so an old highlight does not carry over.
            if(fileBean.isSelect()){
                linearLayout.setBackgroundResource(R.drawable.bg_docmanager_color);
                dateTv.setTextColor(getResources().getColor(R.color.file_text_select));
                sizeTv.setTextColor(getResources().getColor(R.color.file_text_select));
                nameTv.setTextColor(getResources().getColor(R.color.file_text_select));
            }else{
                linearLayout.setBackgroundResource(R.drawable.bg_docmanager_unselect_color);
                dateTv.setTextColor(getResources().getColor(R.color.file_text_unselect));
                sizeTv.setTextColor(getResources().getColor(R.color.file_text_unselect));
                nameTv.setTextColor(getResources().getColor(R.color.file_text_unselect));


            }

        }
    }

    private class FileConverter extends DataConverter {

        /**
         * Only the list overload below is called in this class.
         */
        @Override
        public ArrayList<MultipleItemEntity> convert() {

            return null;
        }

        public ArrayList<MultipleItemEntity> convert(List<FileBean> fileBeans) {
            // A null list yields the inherited ENTITES as it is, without adding rows.
            if(fileBeans == null){
                return super.ENTITES;
            }
            for(FileBean fileBean : fileBeans){
                MultipleItemEntity entity = getEntity(fileBean);
                // Rows go into the ENTITES list inherited from DataConverter; each call site uses
                // a new FileConverter.
                ENTITES.add(entity);

            }
            return super.ENTITES;
        }

        private MultipleItemEntity getEntity(FileBean fileBean){
            return MultipleItemEntity
                    .builder()
                    .setItemType(20001)
                    .setField("fileBean",fileBean)
                    .build();
        }
    }

    /**
     * Returns the first selected file in list order, or null when none is selected; DocManagerView
     * calls this from its OK button.
     */
    public FileBean getSelectFileBean(){
        FileBean fileBean = null;
        // 列表尚未加载（如请求失败）时没有选中项
        if(fileAdapter == null){
            return null;
        }
        for(MultipleItemEntity entity :fileAdapter.getData()){
            FileBean f = entity.getField("fileBean");
            if(f.isSelect()){
                fileBean = f;
                break;
            }
        }
        return fileBean;

    }
}
