package common.util;

public class CRC32 {
	private long[] m_lHashTable = new long[256]; // 256

	  // converting unsigned byte to int
	  public int unsignedByteToInt(byte b){
	    return (int) b & 0xFF; 
	  }

	  //4个字节转int	
	 public int unsigned4BytesToInt(byte[] buf, int pos)  {  
	   int firstByte = 0;  
	   int secondByte = 0;  
	   int thirdByte = 0;  
	   int fourthByte = 0;  
	   int index = pos;  
	   firstByte = (0x000000FF & ((int) buf[index + 3]));  
	   secondByte = (0x000000FF & ((int) buf[index + 2]));  
	   thirdByte = (0x000000FF & ((int) buf[index + 1]));  
	   fourthByte = (0x000000FF & ((int) buf[index]));  
	   return firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte;  
	  }  
	 
	 public long unsignedIntToLong(int n)  {
		   return n & 0xFFFFFFFFL;
		}	

	 // bit wise operation
	  private int Reflect(long ref, byte ch){
	    int value = 0;

	    for (int i = 1;i < (ch + 1); i++){
	      if((ref & 1) !=0){
	        value |= (1 << (ch - i));
	      }
	      ref >>= 1;
	    }
	    return value;
	  }

	  // 1. init hashTable
	  public void initHashTable(){
	    int nPolynomial = -1429581397;
	    int[] crc32_table=new int[256];

	    for (int i = 0;i <= 0xFF; i++){
	      crc32_table[i] = Reflect(i, (byte) 8) << 24;
	      for (int j = 0;j < 8; j++) {
	        crc32_table[i] = (crc32_table[i] << 1) ^ ((crc32_table[i] & (1 << 31)) !=0 ? nPolynomial : 0);
	      }
	      crc32_table[i] = Reflect(crc32_table[i], (byte) 32);
	    }
	    for (int i=0; i<=0xFF; i++)
	    m_lHashTable[i]= unsignedIntToLong(crc32_table[i]);
	  }

	  public int crcCode(byte[] szData,int nSize)
	  {
	  long   crcinit=unsignedIntToLong(0xFFFFFFFF);
	  int    len=nSize;
	  int    n;
	  int    num;
	  
	  while(len-->0){
	  n = nSize-len-1;
	  try {
	  num = ((int)(crcinit & 0xFF)) ^ unsignedByteToInt(szData[n]);
	  crcinit=(crcinit >> 8) ^ m_lHashTable[num];
	  } catch (ArrayIndexOutOfBoundsException ex) {
	    ex.printStackTrace();
	    break;
	  }
	  }

	  return (int)(crcinit ^ unsignedIntToLong(0xFFFFFFFF));
	  }
	 
	 public static void main(String args[])
	 {
		 String sal = "测试1234567890";
		 CRC32 crc = new CRC32();
		 crc.initHashTable();
		 byte[] tmp = new byte[14];
		 System.arraycopy(sal.getBytes(), 0, tmp, 0, tmp.length);
		 int imgcrc = crc.crcCode(tmp, tmp.length);
		 
		 byte[] bytes = {0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};
		 int first = crc.unsigned4BytesToInt(bytes, 0);
		 int second = crc.unsigned4BytesToInt(bytes, 4);
		 
		 String encoded = "9JxFqe4_OMw~";
		 
		 Base64 base64 = new Base64();
		 
		 tmp = new byte[12];
		 System.arraycopy(encoded.getBytes(), 0, tmp, 0, tmp.length);
		 
		 byte decoded[] =base64.decode(tmp);
		 int decodedFirst = crc.unsigned4BytesToInt(decoded, 0);
		 int decodedSecond = crc.unsigned4BytesToInt(decoded, 4);
		 return;
	 }
}
