/*
 * Number pad in a PopupWindow that edits the text of a tapped TextView. show(v) records v as the
 * target, copies its text into the pad's display, highlights v if its background is a plain color,
 * and places the pad beside v, centered vertically on the screen. Key presses append to the
 * display, the delete key drops the last character, and the confirm key writes the result back to
 * v and closes the pad. dismiss then restores v's original color.
 */
package com.media.wlgjty.functional;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.media.wulianguanjia.R;

/**
 * 只显示数字 小键盘
 */
public class Only_Number extends PopupWindow {
    private Context context;
    private TextView curView;
    private TextView show_num;
    /**
     * Null when the target's background was not a ColorDrawable, which tells dismiss to leave the
     * background alone.
     */
    private Integer curViewColor;
    /**
     * Pad size in dp; show multiplies it by the screen density to get pixels.
     */
    public final int mWidth = 122;
    public final int mheight = 154;

    /**
     * isdouble decides whether the decimal-point key is accepted.
     */
    public Only_Number(Context context,boolean isdouble) {
        // The last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.only_number, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;

        setBackgroundDrawable(new BitmapDrawable());              //背景空白
        setOutsideTouchable(true);                                //外部可触摸
        ViewGroup viewGroup = (ViewGroup) getContentView();       //获取自定义布局
        show_num = (TextView) viewGroup.findViewById(R.id.show_num);
        // Children 1 to 4 of the root must be ViewGroups of TextView keys; each key appends its
        // own label, so a key's text is exactly what it inserts.
        for (int i = 1; i <= 4; i++) {
            ViewGroup vg = (ViewGroup) viewGroup.getChildAt(i);
            for (int j = 0; j < vg.getChildCount(); j++) {
                vg.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = ((TextView) v).getText().toString();
                        // With isdouble false, "." is dropped; otherwise any label is appended, so
                        // more than one point can appear.
                        if(isdouble || !".".equals(s)) {
                            show_num.append(s);
                        }
                    }
                });
            }
        }
        viewGroup.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = show_num.getText().toString();
                // An empty display clears the target. Otherwise the text is split on "×", for
                // example "3×4" into ["3","4"], and the pieces go to Functional.CHENG, whose
                // result is written back. curView is set only by show, so confirming before show
                // throws.
                if(s.isEmpty()){
                    curView.setText("");
                }else{
                    String[] ss = s.split("×");
                    curView.setText(Functional.CHENG(ss)+"");
                }
                dismiss();
            }
        });
        viewGroup.findViewById(R.id.shanchu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = show_num.getText().toString();
                // Does nothing on an empty display, where substring would otherwise fail.
                if(!s.isEmpty()) {
                    show_num.setText(s.substring(0, s.length() - 1));
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void show(View v) {
        // v must be a TextView; any other view fails this cast.
        curView = (TextView) v;
        show_num.setText(curView.getText());

        /*
        记录控件原背景色，并高亮当前控件
         */
        final Drawable background = v.getBackground();
        // Only plain color backgrounds are saved and replaced with a translucent light blue
        // highlight; backgrounds of other kinds stay as they are.
        if (background instanceof ColorDrawable) {
            curViewColor = ((ColorDrawable)background).getColor();
            v.setBackgroundColor(Color.parseColor("#90ADD8E6"));
        } else {
            curViewColor = null;
        }

        int[] location = new int[2];
        v.getLocationInWindow(location);//获取选中控件的坐标

        float ds = context.getResources().getDisplayMetrics().density;//获取屏幕密度
        // context must be an Activity. xy holds the screen width and height, and the following y
        // centers the pad vertically: with height 1280 and density 2, y = (1280 - 308) / 2 = 486.
        int[] xy = Functional.getXY((Activity) context);//获取手机的分辨率
        //Y的值为：窗体高度/2—窗体显示高度/2  X值不变
        int y = (int) ((xy[1] - mheight * ds)/2);
        Log.e("消息", "xy[1]:"+xy[1]);
        Log.e("消息", "mheight * ds:"+ (mheight * ds));
        Log.e("消息", "y:"+ y);//((返回的桌面高度 - 自己指定窗体的高度)/2)
        // The pad goes on the right when it fits: with width 720 and density 2 the pad is 244 px,
        // so a view at x 400 that is 100 wide needs 744, and the pad goes left at 400 - 244 = 156.
        if(location[0] + v.getWidth() + mWidth*ds <= xy[0]) {
            showAtLocation(v,Gravity.NO_GRAVITY, location[0]+v.getWidth(), y);//显示在右边//点击控件的左上角水平移动点击控件的宽
        } else {
            showAtLocation(v,Gravity.NO_GRAVITY, (int) (location[0]-mWidth*ds), y);          //显示在左边
        }
    }

    @Override
    public void dismiss() {
        // Runs for confirm and for any other dismissal, and restores only the color saved in show.
        if(curViewColor != null) {
            curView.setBackgroundColor(curViewColor);
        }

        super.dismiss();
    }
}
