/*
 * Runs the mandala drawing screen. It places a full-screen DrawView in the layout and handles the
 * toolbar clicks. Most tools open a popup or colour picker that writes into the static PaintInfo
 * fields; when the popup closes, onDismiss removes the toolbar highlight, fillStroke shows or
 * hides the fill, stroke-colour and shader entries to match PaintInfo.drawMode, and the canvas is
 * redrawn. Photos from the camera or gallery, and drafts, come back through onActivityResult and
 * are passed to the DrawView. viewList tracks the highlighted toolbar button between a tool's
 * click and its popup's dismissal.
 */
package com.melvovex.mandala.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.PathBean;
import com.melvovex.mandala.dialog.BrushPopWindow;
import com.melvovex.mandala.dialog.EraserPopWindow;
import com.melvovex.mandala.dialog.MirrorPopWindow;
import com.melvovex.mandala.dialog.ShaderPopWindow;
import com.melvovex.mandala.dialog.StickerPopWindow;
import com.melvovex.mandala.dialog.WidthPopWindow;
import com.melvovex.mandala.util.BitmapLoadUtil;
import com.melvovex.mandala.util.FileUtil;
import com.melvovex.mandala.util.PermissionUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.util.UriPathConvert;
import com.melvovex.mandala.view.DrawView;
import com.melvovex.mandala.view.colorpick.ColorPickerDialog;
import com.melvovex.mandala.view.listdialog.ListDialog;
import com.melvovex.mandala.vip.VIPActivity;
import com.melvovex.mandala.vip.VIPFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘画版面
 */
public class MainActivity extends BaseActivity implements PopupWindow.OnDismissListener, StickerPopWindow.ImageCallBack,
        WidthPopWindow.WidthInterface {
    /**
     * Toolbar views currently highlighted by setViewBg. setViewBg clears the list before adding,
     * so it holds at most one view. clearViewList resets that view to transparent and empties the
     * list.
     */
    private List<View> viewList = new ArrayList<View>();
    public static final int ADD_PICTURE = 100;
    public static final int REQUEST_PICKER_AND_CROP = 101;
    /**
     * Request code for DraftActivity. On RESULT_OK, onActivityResult reads the "path" extra and
     * loads it into the canvas.
     */
    private static final int DRAFT_REQUEST_CODE = 0;

    RelativeLayout drawLayout;
    View top_root;

    DrawView drawView;

    ImageView draw_showdismiss; // 引导线
    TextView draw_showdismiss_text;

    //填充模式， 画笔模式下的填充
    LinearLayout draw_fill_color_root;
    LinearLayout draw_stroke_color_root;
    LinearLayout draw_stroke_shader_root;

    //推荐
    LinearLayout draw_recommend_root;

    /**
     * Set once, when the class is initialised, from the screen width. It is used as both the width
     * and height bound when loading a photo, so imported images are limited to a square the width
     * of the screen.
     */
    private static final int BITMAP_SIZE = MyApp.getmSWidth();
    private ListDialog mDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawView != null) {
            // Lets the draw view release its drawing state before the activity goes away; the null
            // check covers a destroy that happens before initDrawView ran.
            drawView.clearForExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDrawView, which adds the canvas to drawLayout. Both must
        // run before toShowOrDismiss and fillStroke, which read drawView and the toolbar views
        // found here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        initView();
        initDrawView();
        toShowOrDismiss();
        fillStroke();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        PaintInfo.initPaintInfo();
    }

    private void initView() {
        drawLayout = findViewById(R.id.draw_root);
        top_root = findViewById(R.id.top_root);
        draw_showdismiss = findViewById(R.id.draw_showdismiss);
        draw_showdismiss_text = findViewById(R.id.draw_showdismiss_text);

        draw_fill_color_root = findViewById(R.id.draw_fill_color_root);
        draw_stroke_color_root = findViewById(R.id.draw_stroke_color_root);

        draw_stroke_shader_root = findViewById(R.id.draw_stroke_shader_root);
        draw_recommend_root = findViewById(R.id.draw_recommend_root);

        View draw_vip_root = findViewById(R.id.draw_vip_root);
        // The VIP entry is made visible only when UiUtil.isMoreTwoDay returns true; otherwise it
        // keeps the visibility set in the layout.
        if (UiUtil.isMoreTwoDay()) {
            draw_vip_root.setVisibility(View.VISIBLE);
        }
    }

    private void initDrawView() {
        drawView = new DrawView(this);

        // The canvas takes the full screen width and height from MyApp and is centred.
        // removeAllViews ensures drawLayout holds only this one DrawView.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApp.getmSWidth(), MyApp.getmSHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawView.setLayoutParams(params);
        drawLayout.removeAllViews();
        drawLayout.addView(drawView);
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, finishAffinity closes every activity in this task and
        // System.exit ends the process.
        super.onBackPressed();
        finishAffinity();
        System.exit(0);
    }

    @Override
    public void onDismiss() {// pop window的关闭
        clearViewList();
        fillStroke();// 画笔，Radio按钮的设置
        invalidate();
    }

    public void draft(View v) {
        Intent intent = new Intent(this, DraftActivity.class);
        this.startActivityForResult(intent, DRAFT_REQUEST_CODE);
    }

    private boolean havePer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.initPermission(this,
                    R.string.permission2,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    0)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public void save(View v) {
        String draftName = UiUtil.createDraftName(this);
        // saveBitmap's return value picks the toast: 3 shows the success message, 0 shows the
        // failure message, and any other value shows nothing.
        int result = (UiUtil.saveBitmap(this, drawView.getSaveBitmap(false), draftName));
        if (result == 3) {
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
        } else if (result == 0) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private static final int SHARE_REQUEST_CODE = 1;

    public void share(View v) {
        String shareDir = UiUtil.getSdPath(this) + Constant.sharePath;
        String shareName = UiUtil.createDraftName(this);
        // The share directory is created first, so the PNG (quality 100) can be written there
        // before its full path is handed to systemShare.
        FileUtil.mkDirs(shareDir);
        UiUtil.saveBitmap(this, drawView.getSaveBitmap(false), shareDir, shareName, Bitmap.CompressFormat.PNG, 100, true);
        systemShare(shareDir + shareName);
    }

    private void systemShare(String fileName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");//此处可发送多种文件
        Uri u;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fileName));
        }else{
            u = Uri.fromFile(new File(fileName));
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "对称绘画带你感受对称画的美, 下载地址: http://download.example/apk/mandala.apk");
        shareIntent.putExtra(Intent.EXTRA_STREAM, u);
        // The chooser's result comes back with SHARE_REQUEST_CODE, which onActivityResult accepts
        // and ignores.
        this.startActivityForResult(Intent.createChooser(shareIntent, "分享到"), SHARE_REQUEST_CODE);
    }

    /**
     * clear
     * 功能：清除屏幕
     */
    public void clear(View view) {
        if (drawView != null) {
            drawView.clear();
        }
    }

    /**
     * undo
     * 功能：撤销
     */
    public void undo(View view) {
        if (drawView != null) {
            // Undo and redo go to the draw view's unRedoPlugin. The null guard matches clear.
            drawView.unRedoPlugin.undo();
        }
    }

    /**
     * redo
     * 功能：重做
     */
    public void redo(View view) {
        if (drawView != null) {
            drawView.unRedoPlugin.redo();
        }
    }

    public void showSetWidthDialog(View v) {
        setViewBg(v);
        // 选择画笔线宽
        WidthPopWindow pop = new WidthPopWindow(this, this);
        pop.setOnDismissListener(this);
        pop.show(top_root);
    }

    public void showBrushPop(View v) {
        setViewBg(v);
        BrushPopWindow pop = new BrushPopWindow(this);
        pop.setOnDismissListener(this);
        pop.show(top_root);
    }

    public void eraser(View view) {
        setViewBg(view);
        EraserPopWindow pop = new EraserPopWindow(this);
        pop.setOnDismissListener(this);
        pop.show(top_root);
    }

    public void sticker(View v) {
        setViewBg(v);
        StickerPopWindow sticker = new StickerPopWindow(this, this);
        sticker.setOnDismissListener(this);
        sticker.show(top_root);
    }

    public void bucket(View v) {
        setViewBg(v);
        PaintInfo.drawMode = PaintInfo.MODE_BUCKET;
        UiUtil.showToast(this, R.string.bucket_mode_toast);

        fillStroke();// 画笔，RadioI按钮的设置
    }

    public void aboutus(View v) {
        startActivity(new Intent(this, AboutusActivity.class));
    }

    public void startVIP(View v) {
        startActivity(new Intent(this, VIPActivity.class));
    }

    public void recommend(View v) {
        startActivity(new Intent(this, AppRecommend.class));
    }

    /**
     * Uses its own dismiss listener instead of this activity's, so closing the mirror popup
     * refreshes the guide line instead of re-running fillStroke.
     */
    public void showMirrorDialog(View v) {//镜像模式
        setViewBg(v);
        MirrorPopWindow pop = new MirrorPopWindow(this);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                clearViewList();
                drawView.refreshGuideLine();
            }
        });
        pop.show(top_root);
    }

    public void showDismiss(View v) {//显示六边形或圆形的布局
        // Flips the guide flag on the view first, so toShowOrDismiss picks the icon and label for
        // the new state.
        drawView.setShowGuide(!drawView.isShowGuide());
        toShowOrDismiss();
        invalidate();
    }

    private void toShowOrDismiss() {
        if (drawView != null) {
            if (drawView.isShowGuide()) {
                draw_showdismiss.setImageResource(R.drawable.f_open);
                draw_showdismiss_text.setText(R.string.draw_show_str);
            } else {
                draw_showdismiss.setImageResource(R.drawable.f_close);
                draw_showdismiss_text.setText(R.string.draw_dismiss_str);
            }
        }
    }

    public void showBgColorDialog(View v) {//背景颜色选择
        setViewBg(v);
        showCPDialog(0);
    }

    public void showPaintColorDialog(View v) {//画笔颜色
        setViewBg(v);
        showCPDialog(1);
    }

    public void showFillColorDialog(View v) {//填充颜色
        setViewBg(v);
        showCPDialog(2);
    }

    public void showPaintShaderDialog(View v) {//画笔形状或渐变层
        setViewBg(v);
        ShaderPopWindow pop = new ShaderPopWindow(this);
        pop.setOnDismissListener(this);
        pop.show(top_root);
    }

    // mode: 0 背景, 1 画笔, 2 填充
    protected void showCPDialog(final int mode) {
        int color = PaintInfo.paintColor;
        if (mode == 0) {
            color = PaintInfo.bgColor;
        } else if (mode == 2) {
            color = PaintInfo.fillColor;
        }
        ColorPickerDialog dialog = new ColorPickerDialog(this, color, mode);
        dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

            public void onColorChanged(int color) {
                clearViewList();
                switch (mode) {
                    case 1:
                        // When paintColorMode is 4, 5 or 6, it is reset to 0 before the plain
                        // colour is stored. The picked colour then replaces that mode.
                        if (PaintInfo.paintColorMode == 4
                                || PaintInfo.paintColorMode == 5
                                || PaintInfo.paintColorMode == 6) {
                            PaintInfo.paintColorMode = 0;
                        }
                        PaintInfo.paintColor = color;
                        break;
                    case 0:
                        PaintInfo.bgColor = color;
                        // Only the background colour is pushed straight into the draw view; paint
                        // and fill colours are only stored in PaintInfo.
                        drawView.setBackColor(color);
                        break;
                    case 2:
                        PaintInfo.fillColor = color;
                        break;
                }
                invalidate();
            }
        });
        dialog.show(top_root, mode);
    }

    /**
     * Highlights the clicked tool after removing any previous highlight. The bucket button gets
     * R.color.background; all others get color_4e4e4e.
     */
    private void setViewBg(View v) {
        clearViewList();
        if (v.getId() == R.id.draw_bucket_root) {
            v.setBackgroundColor(getResources().getColor(R.color.background));
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.color_4e4e4e));
        }

        viewList.add(v);
    }

    public void showPhoto(View v) {
        mDialog = new ListDialog(this);
        // Row 0 holds the item icons (both transparent) and row 1 the labels, so list position 0
        // is the camera and position 1 the gallery.
        int[][] datas = new int[][]{
                {R.color.transparent, R.color.transparent},
                {R.string.note_camera_str, R.string.library_select},
        };
        mDialog.setOperate(datas, new OperateItemListener());
    }
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
    private static final int PHOTO_SELECT_PIC = 14;
    class OperateItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For non-VIP users, any item opens VIPActivity and the list dialog stays open; only
            // VIP users reach the camera or gallery paths, which dismiss it.
            if (VIPFileUtil.get().isVip()) {
                switch (position) {
                    case 0:
                        mDialog.dismiss();
                        initCameraPermission();
                        break;
                    case 1:
                        mDialog.dismiss();
                        initStoragePermission();
                        break;
                }
            } else {
                MainActivity.this.startActivity(new Intent(MainActivity.this, VIPActivity.class));
            }
        }
    }

    private File tempFile;
    private void initCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, capture starts only when PermissionUtil.initPermission returns
            // true for CAMERA; otherwise this method does nothing more.
            if (PermissionUtil.initPermission(this,
                    R.string.permission_reason3,
                    Manifest.permission.CAMERA,
                    0)) {
                startCapture();
            }
        } else {
            startCapture();
        }
    }

    private void initStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.initPermission(this,
                    R.string.permission_reason2,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    0)) {
                startSelect();
            }
        } else {
            startSelect();
        }
    }

    private Uri mUri = null;

    private void startSelect() {
        Intent intent = new Intent();
        // The data URI points at files/images/default.jpg through the FileProvider. The picked
        // image's URI comes back in the result intent and is read in onActivityResult.
        File f = new File(getFilesDir(), "images/default.jpg");
        Uri uri = FileProvider.getUriForFile(this,
                getApplicationInfo().packageName + ".fileprovider",
                f);
        intent.setDataAndType(uri, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_SELECT_PIC);
    }

    public void startCapture() {
        boolean nougatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (!nougatOrLater) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tempFile = new File(UiUtil.getPhotoFilePath(this));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 指定摄像头输出路径为imagePath，必须指定，否则取不到路径
            startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            File f = new File(getFilesDir(), "images");
            f.mkdirs();
            tempFile = new File(f, "default.jpg");
            Uri uri = FileProvider.getUriForFile(this,
                    getApplicationInfo().packageName + ".fileprovider",
                    tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK is handled; cancelled or failed results leave the canvas unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    if (tempFile != null) {
                        // The photo is decoded within BITMAP_SIZE on each side. drawMode is
                        // switched to MODE_PHOTO before the bitmap reaches initPhoto.
                        Bitmap bmp = BitmapLoadUtil.get().getBackBitmap(tempFile.getAbsolutePath(), BITMAP_SIZE, BITMAP_SIZE);
                        PaintInfo.drawMode = PaintInfo.MODE_PHOTO;
                        drawView.initPhoto(bmp);
                    }
                    break;
                case PHOTO_SELECT_PIC:
                    if (intent != null) {
                        Uri u = intent.getData();
                        try {
                            // Converts the returned content URI to a file path. A null or empty
                            // path is skipped, and any exception during conversion or loading is
                            // printed and swallowed.
                            String path = UriPathConvert.getPath(this, u);
                            if (!UiUtil.isStringNull(path)) {
                                Bitmap bmp = BitmapLoadUtil.get().getBackBitmap(path, BITMAP_SIZE, BITMAP_SIZE);
                                PaintInfo.drawMode = PaintInfo.MODE_PHOTO;
                                drawView.initPhoto(bmp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case DRAFT_REQUEST_CODE:
                    String picturePath = intent.getStringExtra("path");
                    drawView.setCanvas(picturePath);
                    break;
                case SHARE_REQUEST_CODE:

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Makes each highlighted view transparent, then empties the list so the next setViewBg starts
     * fresh.
     */
    private void clearViewList() {
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
        viewList.clear();
    }

    @Override
    public void setStickerPathList(ArrayList<PathBean> list) {
        drawView.initPathList(list);

        invalidate();
    }

    private void invalidate() {
        if (drawView != null) {
            drawView.invalidate();
        }
    }

    /**
     * For example, MODE_LINE with BRUSH_OUTLINE shows fill, stroke colour and shader, while any
     * other brush hides only fill. MODE_STICKER hides only the shader, MODE_BUCKET shows only
     * fill, and MODE_ERASER hides all three. Other modes, such as MODE_PHOTO, leave visibility as
     * it was.
     */
    private void fillStroke() {//更换画笔之后，设置填充和画笔的状态
        switch (PaintInfo.drawMode) {
            case PaintInfo.MODE_LINE:
                if (PaintInfo.brushType == PaintInfo.BRUSH_OUTLINE) {
                    draw_fill_color_root.setVisibility(View.VISIBLE);
                } else {
                    draw_fill_color_root.setVisibility(View.GONE);
                }
                draw_stroke_color_root.setVisibility(View.VISIBLE);
                draw_stroke_shader_root.setVisibility(View.VISIBLE);
                break;
            case PaintInfo.MODE_STICKER:
                draw_fill_color_root.setVisibility(View.VISIBLE);
                draw_stroke_color_root.setVisibility(View.VISIBLE);
                draw_stroke_shader_root.setVisibility(View.GONE);
                break;
            case PaintInfo.MODE_BUCKET:  //填充模式菜单
                draw_fill_color_root.setVisibility(View.VISIBLE);
                draw_stroke_color_root.setVisibility(View.GONE);
                draw_stroke_shader_root.setVisibility(View.GONE);
                break;
            case PaintInfo.MODE_ERASER:
                draw_fill_color_root.setVisibility(View.GONE);
                draw_stroke_color_root.setVisibility(View.GONE);
                draw_stroke_shader_root.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        invalidate();
    }
}
