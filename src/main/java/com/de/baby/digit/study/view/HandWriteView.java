package com.de.baby.digit.study.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtil;
import app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A pad the child draws on with a finger. Each touch from down to up is one stroke; strokes can
 * be undone and redone, and the pad can be saved as a PNG.
 */
public class HandWriteView extends View {
    private Paint paint = new Paint();
    /** Strokes on the pad, oldest first. */
    private List<Path> strokes = new ArrayList<Path>();
    /** Undone strokes, most recently undone last. A new stroke empties it. */
    private List<Path> undoneStrokes = new ArrayList<Path>();
    private Path currentStroke;
    private float lastX;
    private float lastY;
    
    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dpToPx(6.0F));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Path();
                currentStroke.moveTo(x, y);
                // The stroke is added on DOWN, so it is drawn while the finger is still moving.
                strokes.add(currentStroke);
                undoneStrokes.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // 以上一点为控制点画二次曲线，笔迹更平滑
                currentStroke.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Moves only reach midpoints, so UP draws the last piece to where the finger
                // lifted.
                currentStroke.lineTo(x, y);
                break;
            default:
                // Other actions, such as CANCEL, neither redraw nor update lastX/lastY, but are
                // still consumed.
                return true;
        }
        // Set after the switch, so the next MOVE uses this event's point as its control point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
    
    /**
     * Takes back the last stroke; nothing happens on an empty pad.
     */
    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        undoneStrokes.add(strokes.remove(strokes.size() - 1));
        invalidate();
    }
    
    /**
     * Puts back the last undone stroke; nothing happens when none is left.
     */
    public void redo() {
        if (undoneStrokes.isEmpty()) {
            return;
        }
        strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
        invalidate();
    }
    
    /**
     * Empties the pad. The cleared strokes cannot be redone.
     */
    public void clear() {
        strokes.clear();
        undoneStrokes.clear();
        invalidate();
    }
    
    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }
    
    public boolean save(String name) {
        return saveAndGetPath(name) != null;
    }
    
    /**
     * Draws the pad on white and writes it to BabyDigit/name.png in the app's external files
     * dir. Returns the file's path, or null when writing failed.
     */
    public String saveAndGetPath(String name) {
        // Needs the view laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // draw runs onDraw over the white fill, so the PNG has a white background, not a
        // transparent one.
        draw(canvas);
        // Saving twice with one name overwrites the earlier file.
        File file = new File(FileUtil.getExternalDir(getContext()) + "/BabyDigit/" + name + ".png");
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, an
            // IOException, and the method returns null.
            parentFile.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return saved ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Recycled on every path, after compress has finished with it.
            bitmap.recycle();
        }
    }
}
