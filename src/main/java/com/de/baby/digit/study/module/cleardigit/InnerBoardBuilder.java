/*
 * Fills every cell except the outer ring, leaving an empty border; an 8 by 10 grid gets 6 by 8 =
 * 48 pieces.
 */
package com.de.baby.digit.study.module.cleardigit;

import java.util.ArrayList;
import java.util.List;

public class InnerBoardBuilder extends BoardBuilder {
    
    @Override
    protected List<DigitCell> createPieceList(BoardLayout layout, DigitCell[][] board) {
        List<DigitCell> pieces = new ArrayList<>();
        for (int i = 1; i < board.length - 1; i++) {
            for (int j = 1; j < board[i].length - 1; j++) {
                pieces.add(new DigitCell(i, j));
            }
        }
        return pieces;
    }
}
