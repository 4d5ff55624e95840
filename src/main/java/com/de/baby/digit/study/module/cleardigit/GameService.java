/*
 * Defines the board operations the view uses: start a board, read it, and find pieces and links.
 */
package com.de.baby.digit.study.module.cleardigit;

public interface GameService {
    
    void start();
    
    DigitCell[][] getBoard();
    
    boolean hasPieces();
    
    DigitCell pieceAt(float x, float y);
    
    StrokePoints findLink(DigitCell a, DigitCell b);
}
