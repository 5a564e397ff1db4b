/*
 * Static helpers for moving bytes between boxed and primitive arrays and for splitting one byte
 * into flags, as DrawerStatus does with a status byte.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive.util;

import java.util.List;

public class Util {
    
    
    
    /**
     * Copies cpyArray.length elements, so srcArray must be at least that long or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void CopyArray(byte[] srcArray, Byte[] cpyArray) {

        for (int n = 0; n < cpyArray.length; n++) {
            cpyArray[n] = srcArray[n];
        }
    }

    public static byte[] convertFromListByteArrayTobyteArray(List<Byte> ByteArray) {

        byte[] byteArray = new byte[ByteArray.size()];

        for (int i = 0; i < byteArray.length; i++) {

            // Unboxing throws NullPointerException if the list holds a null element.
            byteArray[i] = ByteArray.get(i);
        }

        return byteArray;
    }
    
    public static boolean[] getBits(byte bt) {
        boolean[] sevenBit = new boolean[8];
        // low high
        // 0 1 2 3 4 5 6 7
        int checkBit = sevenBit.length - 1;;
        // Each shift works out to 1 << k, so index k holds bit k, least significant first; e.g.
        // 0x05 gives true, false, true, then five false.
        sevenBit[0] = (bt & (1 << (checkBit - checkBit))) != 0;
        
        sevenBit[1] = (bt & (1 << (checkBit - (checkBit - 1)))) != 0;
        
        sevenBit[2] = (bt & (1 << (checkBit - (checkBit - 2)))) != 0;
        
        sevenBit[3] = (bt & (1 << (checkBit - (checkBit - 3)))) != 0;
        
        sevenBit[4] = (bt & (1 << (checkBit - (checkBit - 4)))) != 0;
        
        sevenBit[5] = (bt & (1 << (checkBit - (checkBit - 5)))) != 0;
        
        sevenBit[6] = (bt & (1 << (checkBit - (checkBit - 6)))) != 0;
        
        sevenBit[7] = (bt & (1 << (checkBit - (checkBit - 7)))) != 0;
        return sevenBit;
    }
}
