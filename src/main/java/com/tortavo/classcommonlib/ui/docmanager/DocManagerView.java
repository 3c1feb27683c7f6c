/*
 * Shows a document picker with two tabs, a personal and an organisation cloud drive, each a
 * MyYunPanFragment, and reports the chosen file to a listener. Callers set the token or ids and
 * isPaas, then call loadData, which builds both fragments from those values. OK reads the
 * selection from the tab recorded in tabIndex. Close and OK only make the panel INVISIBLE, so the
 * fragments keep their state.
 */
package com.tortavo.classcommonlib.ui.docmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.ui.docmanager.fragment.MyYunPanFragment;
import com.tortavo.classcommonlib.ui.tabview.XYViewTab;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;

public class DocManagerView extends BaseRelativeLayout {
    /**
     * Read only when loadData first builds the fragments, so set it beforehand.
     */
    public boolean isPaas = true;
    private OnDocManagerViewListener onDocManagerViewListener;

    public void setOnDocManagerViewListener(OnDocManagerViewListener onDocManagerViewListener) {
        this.onDocManagerViewListener = onDocManagerViewListener;
    }

    public DocManagerView(Context context) {
        super(context);
    }

    public DocManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Derives the group and teacher ids from the token and keeps the token itself; call it before
     * loadData, since the fragments capture groupId and token only when they are created.
     */
    public void setData(String token) {
        this.groupId = TokenParse.getGroupId(token);
        this.token=token;
        this.teacherId = TokenParse.getUserId(token);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String groupId;
    private String teacherId;
    private String token;
    private AppCompatImageView closeBtn;
    private AppCompatButton okBtn;
    private MyYunPanFragment myYunPanFragment;
    private MyYunPanFragment groupYunPanFragment;



    @Override
    protected void initView() {
        closeBtn = bindViewId(R.id.close_btn);
        okBtn = bindViewId(R.id.ok_btn);
        initEvent();
    }

    private XYViewTab viewTab;
    public void loadData() {
        // After the first call this guard returns at once, so ids or a token set later never reach
        // the fragments. OK needs this method to have run, because its handler dereferences both
        // fragments.
        if(myYunPanFragment != null){
            return;
        }
        myYunPanFragment = MyYunPanFragment.create(groupId,token,"teacher",isPaas);
        groupYunPanFragment = MyYunPanFragment.create(groupId,token,"group",isPaas);

        viewTab = bindViewId(R.id.docviewtab);
        viewTab.addView("我的云盘",myYunPanFragment).addView("机构云盘",groupYunPanFragment).build();
        viewTab.setViewSelecteListener(new XYViewTab.ViewSelecteListener() {
            @Override
            public void onPageSelected(int index) {

                // Index 0 is the personal drive, added first above; OK reads whichever fragment
                // this index names.
                tabIndex = index;
            }
        });

    }



    @Override
    protected int getLayoutId() {
        return R.layout.view_docmanager;
    }

    private int tabIndex = 0;

    private void initEvent() {
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(INVISIBLE);
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String type;
                FileBean fileBean;
                // The personal tab sends type "1" and the organisation tab sends "0"; the code is
                // passed on only in the onOkBtnClick branch.
                if(tabIndex == 0){
                    fileBean = myYunPanFragment.getSelectFileBean();
                    type="1";
                }else{
                    fileBean = groupYunPanFragment.getSelectFileBean();
                    type="0";
                }
                // Media is tested before images, and anything else goes to onOkBtnClick with guid,
                // id and type; with nothing selected, onOkBtnClick gets three nulls. For example,
                // a name ToolUtils counts as media reaches onMediaSelect with isVideo taken from
                // isMp4. The listener must be set before OK is tapped, as every branch calls it
                // directly.
                if(fileBean != null){
                    if(ToolUtils.isMedia(fileBean.getName())){
                        onDocManagerViewListener.onMediaSelect(fileBean.getName(),fileBean.getGuid(),fileBean.getPageNum(), ToolUtils.isMp4(fileBean.getName()));
                    }else if(ToolUtils.isImage(fileBean.getName())){
                        onDocManagerViewListener.onImageSelect(fileBean.getName(), fileBean.getFileUrl(),fileBean.getId());
                    }else{
                        onDocManagerViewListener.onOkBtnClick(fileBean.getGuid(),fileBean.getId(),type);
                    }
                }else{
                    onDocManagerViewListener.onOkBtnClick(null,null,null);
                }
                setVisibility(INVISIBLE);

            }
        });
    }

    @Override
    protected void initData() {
    }


    public interface OnDocManagerViewListener {
        // 图片点击
        public void onImageSelect(String fileName, String fileUrl, String fileId);
        // 音效视频点击
        public void onMediaSelect(String fileName, String url, int duration, boolean isVideo);

        // 文件点击
        public void onOkBtnClick(String selectedid,String fileName,String type);

    }
}
