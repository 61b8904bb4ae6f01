package com.belritia.nboard.common;

import java.util.Vector;

/*
BoardArray  -- derived from a Vector and contains Board objects.

The first 5 array elements of this object are always the special boards such as "Year", "Month",
 "Week", "Day" and "Search Results".  The first normal board is after the 5 special boards.  There is 
 no need to add/remove/change these special boards within this object.
*/
public class BoardArray extends Vector {
    
    /**
     * Set in the constructor to the number of special boards added there. Normal boards start at
     * this index.
     */
    private int FIRST_NORMAL_BOARD_INDEX = 0;     
    
    /**
     * Starts with room for 50 boards and grows by 10 at a time.
     */
    public BoardArray() {
        super(50,10);        
        // Add in the special calendar and search boards
        Board board = new Board(Board.TYPE_CALENDAR, Board.ID_CAL_DAY, Board.NAME_CAL_DAY);
        add(board);
        
        board = new Board(Board.TYPE_CALENDAR, Board.ID_CAL_WEEK, Board.NAME_CAL_WEEK);        
        add(board);
        
        board = new Board(Board.TYPE_CALENDAR, Board.ID_CAL_MONTH, Board.NAME_CAL_MONTH);        
        add(board);
        
        board = new Board(Board.TYPE_CALENDAR, Board.ID_CAL_YEAR, Board.NAME_CAL_YEAR);        
        add(board);
        
        board = new Board(Board.TYPE_FIND_RESULTS, Board.ID_FIND_RESULTS, Board.NAME_FIND_RESULTS);
        add(board);
        
        // This must match the number of add() calls above.
        FIRST_NORMAL_BOARD_INDEX = 5;               
    }
    
    // Returns the total number of boards in the array
    public int   getBoardCount() { return size(); }
    
    // Returns the number of normal boards in the array with a certain groupID
    public int   getBoardCount(int iType, long iBoardGroupID) {
        int iCounter = 0;
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getType() == Board.TYPE_BOARD && board.getGroupID() == iBoardGroupID ) {
                iCounter++;
            }
        }
        
        return iCounter;        
    }
        
    // Returns the number of normal boards in the array
    public int   getBoardCount(int iType) {
        int iCounter = 0;
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getType() == Board.TYPE_BOARD ) {
                iCounter++;
            }
        }
        
        return iCounter;        
    }
    
    // Returns the Board reference at index i
    public Board getBoard(int i) {
        // Out-of-range indexes return null instead of throwing.
        if( i >= 0 && i < size() )
            return (Board)elementAt(i);
            
        return null;
    }
    
    // Returns the Board with the input ID
    public Board getBoardByID(long id) {
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            // Returns the first match. The special boards come first, so their IDs are found
            // before any normal board's.
            if( board.getID() == id ) return board;
        }
        
        return null;
    }
    
    // returns a Board array with all the boards in it
    public Board[] getAllBoards() {
        Board[] boardArray = new Board[size()];        
        for( int i = 0 ; i < size() ; i++ ) {
            boardArray[i] = (Board)elementAt(i);
        }        
        
        return boardArray;
    }
    
    // Returns the Boards with a certain group and type
    public Board[] getBoardsByTypeAndGroup(long iBoardGroupID, int iType) {
        int iCounter = 0;
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            // A group ID of -1 matches boards in every group.
            if( board.getType() == iType && (iBoardGroupID == -1 || board.getGroupID() == iBoardGroupID) ) {
                iCounter++;
            }
        }
        
        // Returns null, not an empty array, when nothing matches, so callers must check for null.
        if( iCounter == 0 ) return null;
        
        // Two passes: the first counts matches to size the array exactly, the second fills it in
        // the same order.
        Board[] boardArray = new Board[iCounter];
        iCounter=0;
        
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getType() == iType && (iBoardGroupID == -1 || board.getGroupID() == iBoardGroupID) ) {
                boardArray[iCounter] = board;
                iCounter++;
            }
        }
        
        return boardArray;
    }
    
    // Returns the first board with the type and group ID.  Returns null if none exists
    public Board    getFirstBoard(int iType, long iBoardGroupID) {
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getType() == iType && board.getGroupID() == iBoardGroupID ) {
                return board;
            }
        }
        
        return null;
    }
    
    // Returns the Board with the input name
    public Board getBoardByName(String strBoardName) {
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            // Matching is case-sensitive and returns the first hit. A null name argument simply
            // never matches.
            if( board.getName().equals(strBoardName) ) return board;
        }
        
        return null;
    }
    
    // Returns the Board with the input name and type
    public Board getBoardByNameAndType(String strBoardName, int iType) {
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getName().equals(strBoardName) && board.getType() == iType ) return board;
        }
        
        return null;
    }
    
    // If a board in the array has the same ID as oldBoard, it will be replaced
    public boolean    updateBoard(Board oldBoard) {
        // Matches by ID only and puts the given object in place of the stored one. Returns false
        // and adds nothing if the ID is absent.
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getID() == oldBoard.getID() ) {
                setElementAt(oldBoard, i);
                return true;
            }
        }
        
        return false;
    }
    
    // Removes the oldBoard from this array if present
    public void    deleteBoard(Board oldBoard) {
        for( int i = 0 ; i < size() ; i++ ) {
            Board board = (Board)elementAt(i);
            
            if( board.getID() == oldBoard.getID() ) {
                // Removes the board stored in the array, which may be a different object than the
                // argument but has the same ID.
                remove(board);
                return;
            }
        }
    }
    
    // Removes all the normal boards from the array, but leaves the 5 special boards
    public void    removeAllNormalBoards() {
        // only delete if there are normal boards
        if( size() >= FIRST_NORMAL_BOARD_INDEX ) {
            // Removes every element from index 5 up to the end, so the five special boards stay.
            removeRange( FIRST_NORMAL_BOARD_INDEX, size() );
        }
    }
    
    // Returns a string description of this object
    public String  toString() {
        StringBuffer strBuf = new StringBuffer(512);
        
        strBuf.append("BoardArray (");
        strBuf.append(size());
        strBuf.append(" elements)\n");
        
        for( int i = 0 ; i < size() ; i++ ) {
            strBuf.append(" ");
            strBuf.append(((Board)elementAt(i)).toString());
            strBuf.append("\n");
        }
        
        return strBuf.toString();
    }
    
}
