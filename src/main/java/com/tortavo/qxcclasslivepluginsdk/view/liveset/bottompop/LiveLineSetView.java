/*
 * Builds one button per Line in a caller-supplied list and shows which line is selected. The
 * selection lives in the Line objects themselves through isSelect/setSelect. Button i is tagged
 * with index i and always stands for lineBeanList.get(i). A click, switchLine, or a new list all
 * change those flags and then call updateLinesView, which builds the buttons if needed and copies
 * each flag onto its button's selected state. A user click also reports the previous and the new
 * line to OnLiveLineSetViewListener. switchLine does not report anything.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.ui.button.CommonButton;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnLiveLineSetViewListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 多线路切换view
 */
public class LiveLineSetView extends BaseLinearLayout {

    /**
     * Parallel to lineBeanList by index; null means the buttons still have to be built from the
     * current list.
     */
    private List<CommonButton> lineBtnList;// 生产多线路按钮菜单
    private List<Line> lineBeanList;// 多线路的数据

    private ViewGroup linesContainer;//多线路按钮容器view
    private OnLiveLineSetViewListener onLiveLineSetViewListener;

    public void setOnLiveLineSetViewListener(OnLiveLineSetViewListener onLiveLineSetViewListener) {
        this.onLiveLineSetViewListener = onLiveLineSetViewListener;
    }

    public LiveLineSetView(Context context) {
        super(context);
    }

    public LiveLineSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLineSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        setGravity(Gravity.CENTER_VERTICAL);
        linesContainer = bindViewId(R.id.line_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_liveline_set;
    }

    @Override
    protected void initData() {
        updateLinesView();
    }

    /**
     * The list is held by reference, so selection changes made here also change the caller's Line
     * objects.
     */
    public void setLineBeanList(List<Line> lineBeanList) {
        this.lineBeanList = lineBeanList;
        // Old buttons are taken out of the container before the list is cleared. Otherwise the
        // rebuild would add a second set next to them.
        if(lineBtnList != null){
            for(CommonButton oldBtn : lineBtnList){
                linesContainer.removeView(oldBtn);
            }
            lineBtnList = null;
        }
        updateLinesView();
    }


    public void updateLinesView(){
        // Either the container or the list may be missing when this runs. If the list arrives
        // before initView, initData calls this again to build the buttons.
        if(linesContainer == null || lineBeanList == null){
            return;
        }

        // Buttons are built from the current list. Setting a new list discards them so they are
        // rebuilt here.
        if(lineBtnList == null){
            createLineBtnList();
        }

        // Relies on lineBtnList having one button per line. It was built from this same list, and
        // setLineBeanList resets it whenever the list is replaced.
        for(int i = 0 ; i < lineBeanList.size(); i++){
            Line lineBean = lineBeanList.get(i);

            CommonButton commonButton = lineBtnList.get(i);
            commonButton.setSelected(lineBean.isSelect());
        }
    }

    private void createLineBtnList() {
        //生产多线路的按钮
        lineBtnList = new ArrayList<>();
        for(int i = 0 ; i < lineBeanList.size(); i ++){
            CommonButton commonButton = new CommonButton(getContext());
            commonButton.setText(lineBeanList.get(i).getTitle());
            lineBtnList.add(commonButton);
            linesContainer.addView(commonButton);

            // Each button gets a fixed 51 by 37 dp size, converted to pixels for the current
            // screen density.
            ViewGroup.MarginLayoutParams lp = new LinearLayoutCompat.LayoutParams(
                    DensityUtil.dp2px(getContext(),51),
                    DensityUtil.dp2px(getContext(),37)
            );
            commonButton.setLayoutParams(lp);
            // The index stored in the tag is how the shared click handler finds the Line that
            // belongs to the button.
            commonButton.setTag(i);
            commonButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    Line lineBean = lineBeanList.get(index);

                    // Clicking the line that is already selected does nothing and does not notify.
                    if(lineBean.isSelect()){
                        return;
                    }

                    // The previous selection is captured before it is cleared. For example, with
                    // lines A (selected) and B, clicking B clears A, selects B, sends (A, B) to
                    // the listener, and then refreshes the buttons. The first argument is null if
                    // nothing was selected.
                    Line selectedLine = getLineSelected();
                    // 先重置其他线路状态
                    reSetLineSelected();
                    // 设置当前选中线路的状态
                    lineBean.setSelect(true);

                    if(onLiveLineSetViewListener != null){
                        onLiveLineSetViewListener.onLineClick(selectedLine,lineBean);
                    }

                    updateLinesView();
                }
            });
        }
    }


    /***
     * 重置所有线路状态为未选
     */
    public void reSetLineSelected(){
        // Clears every selected flag, not only the first one, so exactly one line is selected
        // after the click handler or switchLine sets the new one.
        for (int i = 0; i < lineBeanList.size(); i++) {
            if (lineBeanList.get(i).isSelect() == true) {
                lineBeanList.get(i).setSelect(false);
            }
        }
    }

    /***
     * 查询当前选中的线路对象
     */
    public Line getLineSelected(){
        // Returns the first line marked selected, or null if none is.
        for (int i = 0; i < lineBeanList.size(); i++) {
            if (lineBeanList.get(i).isSelect() == true) {
                return lineBeanList.get(i);
            }
        }
        return null;
    }


    private Line getLineByKey(String key){
        for (int i = 0; i < lineBeanList.size(); i++) {
            if (lineBeanList.get(i).getKey().equals(key)) {
                return lineBeanList.get(i);
            }
        }
        return null;
    }

    /** 切换线路
     */
    public void switchLine(String key) {
        // 先重置
        reSetLineSelected();
        // If no line has this key, all lines are left unselected after the reset.
        Line line = getLineByKey(key);
        if (line != null) {
            line.setSelect(true);
        }

        // 更新多线路的view
        updateLinesView();
    }
}
