package com.lannefen.commons.pronom.extensions.droid;

import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.gov.nationalarchives.droid.IdentificationFile;
import uk.gov.nationalarchives.droid.binFileReader.AbstractByteReader;

/**
 * ByteReader for reading bytes from a file held as a byte-array, or from a
 * RandomAccessFile.
 * 
 * 
 */
public class StreamFileByteReader extends AbstractByteReader {

	/**
	 * Logging for this class
	 */
	private static Logger log = LoggerFactory
			.getLogger(StreamFileByteReader.class);

	/**
	 * File stream held as a byte array.
	 */
	protected byte[] fileBytes;

	/**
	 * The number of bytes in the file associated with this ByteReader
	 */
	protected long myNumBytes;

	private long fileMarker;

	/**
	 * A random-access file that allows the contents to be read from disk when
	 * dealing with large files; required because of memory limits of loading
	 * files as a byte-array into memory.
	 */
	private RandomAccessFile myRandomAccessFile;

	private long myRAFoffset = 0;

	private int randomFileBufferSize = 100000000;

	/**
	 * Set to true if we're reading a large file that requires random access
	 */
	private boolean randomAccess = false;

	/**
	 * Use this constructor if you are reading a small file that can be saved as
	 * a byte-array in memory.
	 * 
	 * @param theIDFile
	 *            identification-file we are using to create this ByteReader
	 * @param theFileStream
	 *            the file held in memory as a byte array
	 */
	public StreamFileByteReader(IdentificationFile theIDFile,
			byte[] theFileStream) {

		// super constructor
		super(theIDFile);
		this.setFileBytes(theFileStream);
		this.setMyNumBytes(theFileStream.length);
	}

	/**
	 * @return a single byte from the stream for this file
	 */
	public byte getByte(long fileIndex) {
		byte theByte = 0;

		if (isRandomAccess()) {

			long theArrayIndex = fileIndex - myRAFoffset;

			if ((fileIndex >= myRAFoffset)
					&& (theArrayIndex < randomFileBufferSize)) {

				// So the index we want to search is within our current byte[]
				// buffer
				theByte = getFileBytes()[(int) theArrayIndex];

			} else {

				// So we now need to clear the byte[] buffer and read in the
				// file at the byte position required
				try {
					if (fileIndex < randomFileBufferSize) {
						// Reset at the start of the file
						myRAFoffset = 0;
					} else {
						if (fileIndex < myRAFoffset) {
							// We are jumping backwards in the file
							myRAFoffset = fileIndex - randomFileBufferSize + 1;

						} else {
							myRAFoffset = fileIndex;
						}
					}

					this.getMyRandomAccessFile().seek(myRAFoffset);
					this.getMyRandomAccessFile().read(getFileBytes());

					// fileIndex is now converted to an array index
					// since we've reset the offset
					theByte = getFileBytes()[(int) (fileIndex - myRAFoffset)];

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			// reading from a byte array

			theByte = getFileBytes()[(int) fileIndex];
		}

		return theByte;
	}

	/**
	 * @return the current fileMarker for this stream
	 */
	public long getFileMarker() {

		return fileMarker;
	}

	/**
	 * @return the number of bytes in the file associated with this ByteReader
	 */
	public long getNumBytes() {
		return myNumBytes;
	}

	/**
	 * @return a byte array
	 */
	public byte[] getbuffer() {
		return fileBytes;
	}

	/**
	 * @param markerPosition
	 *            the fileMarker value to set
	 */
	public void setFileMarker(long markerPosition) {
		if ((markerPosition < -1) || (markerPosition > getNumBytes())) {

			throw new IllegalArgumentException(
					"  Unable to place a fileMarker at byte "
							+ Long.toString(markerPosition) + " in file "
							+ myIDFile.getFilePath() + " (size = "
							+ Long.toString(getNumBytes()) + " bytes)");
		}

		fileMarker = markerPosition;
	}

	/**
	 * @return the randomAccess
	 */
	public boolean isRandomAccess() {
		return randomAccess;
	}

	/**
	 * @return the randomFileBufferSize
	 */
	public int getRandomFileBufferSize() {
		return randomFileBufferSize;
	}

	/**
	 * @return the myRandomAccessFile
	 */
	public RandomAccessFile getMyRandomAccessFile() {
		return myRandomAccessFile;
	}

	/**
	 * @return the fileBytes
	 */
	public byte[] getFileBytes() {
		return fileBytes;
	}

	/**
	 * @param fileBytes
	 *            the fileBytes to set
	 */
	public void setFileBytes(byte[] fileBytes) {
		this.fileBytes = fileBytes;
	}

	/**
	 * @return the myNumBytes
	 */
	public long getMyNumBytes() {
		return myNumBytes;
	}

	/**
	 * @param myNumBytes
	 *            the myNumBytes to set
	 */
	public void setMyNumBytes(long myNumBytes) {
		this.myNumBytes = myNumBytes;
	}

	/**
	 * @return the myRAFoffset
	 */
	public long getMyRAFoffset() {
		return myRAFoffset;
	}

	/**
	 * @param myRAFoffset
	 *            the myRAFoffset to set
	 */
	public void setMyRAFoffset(long myRAFoffset) {
		this.myRAFoffset = myRAFoffset;
	}

	/**
	 * @param myRandomAccessFile
	 *            the myRandomAccessFile to set
	 */
	public void setMyRandomAccessFile(RandomAccessFile myRandomAccessFile) {
		this.myRandomAccessFile = myRandomAccessFile;
	}

	/**
	 * @param randomFileBufferSize
	 *            the randomFileBufferSize to set
	 */
	public void setRandomFileBufferSize(int randomFileBufferSize) {
		this.randomFileBufferSize = randomFileBufferSize;
	}

	/**
	 * @param randomAccess
	 *            the randomAccess to set
	 */
	public void setRandomAccess(boolean randomAccess) {
		this.randomAccess = randomAccess;
	}

}
