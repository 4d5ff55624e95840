/*
 * Turns a board layout into a grid of positioned pieces. A subclass chooses which cells get
 * pieces, TileFactory supplies one image per piece, and build gives each piece its pixel position
 * and grid slot.
 */
package com.de.baby.digit.study.module.cleardigit;

import java.util.List;

public abstract class BoardBuilder {
    
    protected abstract List<DigitCell> createPieceList(BoardLayout layout, DigitCell[][] board);
    
    public DigitCell[][] build(BoardLayout layout) {
        DigitCell[][] board = new DigitCell[layout.getRows()][layout.getColumns()];
        List<DigitCell> pieces = createPieceList(layout, board);
        List<DigitImage> tiles = TileFactory.createTiles(layout.getContext(), pieces.size());
        // The first tile sets the pixel step, so createPieceList must return at least one piece.
        int width = tiles.get(0).getBitmap().getWidth();
        int height = tiles.get(0).getBitmap().getHeight();
        for (int i = 0; i < pieces.size(); i++) {
            DigitCell piece = pieces.get(i);
            piece.setImage(tiles.get(i));
            // Example: indexX 2 with 135-pixel tiles and offsetX 10 gives x = 280. The grid is
            // indexed [x][y], so rows bound x.
            piece.setX(piece.getIndexX() * width + layout.getOffsetX());
            piece.setY(piece.getIndexY() * height + layout.getOffsetY());
            board[piece.getIndexX()][piece.getIndexY()] = piece;
        }
        return board;
    }
}
