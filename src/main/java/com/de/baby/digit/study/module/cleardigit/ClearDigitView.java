/*
 * Draws the game board from state that a caller supplies: the GameService, the selected piece and
 * the link to show, after which the caller requests a redraw. Each onDraw paints every piece
 * bitmap at its stored pixel position, then the link line, then the selection overlay on top.
 */
package com.de.baby.digit.study.module.cleardigit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtil;

import java.util.List;

public class ClearDigitView extends View {
    private GameService gameService;
    private DigitCell selectedPiece;
    /**
     * The link is shown for one frame only, because onDraw clears it after drawing.
     */
    private StrokePoints linkInfo;
    private Paint linePaint = new Paint();
    private Paint bitmapPaint;
    private Bitmap selectedBitmap;
    
    public ClearDigitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(DisplayUtil.dpToPx(3.0F));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // Loading this bitmap also resets BoardLayout's shared cell size from the screen width, so
        // boards built after this use the screen-based size.
        selectedBitmap = TileFactory.loadSelectedBitmap(context);
    }
    
    private void drawLink(StrokePoints strokePoints, Canvas canvas) {
        List<Point> points = strokePoints.getPoints();
        // Consecutive points are joined, so a route of n points draws n - 1 segments.
        for (int i = 0; i < points.size() - 1; i++) {
            Point begin = points.get(i);
            Point end = points.get(i + 1);
            canvas.drawLine(begin.x, begin.y, end.x, end.y, linePaint);
        }
    }
    
    public void newGame() {
        gameService.start();
        // postInvalidate lets this run from a thread other than the UI thread.
        postInvalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setDither(true);
        }
        if (null == gameService) {
            return;
        }
        DigitCell[][] board = gameService.getBoard();
        // draw pieces
        if (board != null) {
            for (int i = 0; i < board.length; i++) {
                for (int j = 0; j < board[i].length; j++) {
                    if (board[i][j] == null) {
                        continue;
                    }
                    DigitCell piece = board[i][j];
                    canvas.drawBitmap(
                            piece.getImage().getBitmap(),
                            piece.getX(),
                            piece.getY(),
                            bitmapPaint);
                }
            }
        }
        // draw link
        if (linkInfo != null) {
            drawLink(linkInfo, canvas);
            // Clearing the link means the next redraw shows no line unless a new one is set.
            linkInfo = null;
        }
        
        // draw selected piece
        if (selectedPiece != null) {
            canvas.drawBitmap(
                    selectedBitmap,
                    selectedPiece.getX(),
                    selectedPiece.getY(),
                    bitmapPaint
            );
        }
    }
    
    /**
     * None of the setters invalidates; callers redraw after changing state.
     */
    public void setGameService(GameService gameService) {
        this.gameService = gameService;
    }
    
    public void setLinkInfo(StrokePoints linkInfo) {
        this.linkInfo = linkInfo;
    }
    
    public void setSelectedPiece(DigitCell selectedPiece) {
        this.selectedPiece = selectedPiece;
    }
    
}
