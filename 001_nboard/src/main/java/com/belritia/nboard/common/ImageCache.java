package com.belritia.nboard.common;

import java.util.Vector;

import javax.swing.ImageIcon;

/** Cache a set of images.
* Images are cached based on their id. 
*/
public class ImageCache {

	// CLASS ImageItem
	class ImageItem {
		public long			id;
		public ImageIcon	theImage;
		
		public ImageItem()
		{
			id = -1;
			theImage = null;
		}
		
		public ImageItem(long id, ImageIcon theImage)
		{
			this.id = id;
			this.theImage = theImage;
		}
	}

	 private Vector		m_vec;		// vector of ImageItem
    
    
	/** Constructor
    * Create the vector
    */
    public ImageCache()
    {
		// Starts with room for 200 entries and grows by 50 at a time. Every lookup is a linear
		// scan, so cost grows with the number of cached ids.
		m_vec = new Vector(200,50);
	}
	
	/*****************************
	 		HANDLE IMAGE
    ******************************/
	  
    /** Add an image to the cache
    */
    public void addImage(long id, ImageIcon theImage)
    {
		//p replace the old image if it already exists in the cache
		ImageItem imgItem = getImageItem(id);
		// Ids stay unique: adding an id that is already cached replaces its image in place instead
		// of adding a second entry.
		if (imgItem != null)
			imgItem.theImage = theImage;
		else    
			m_vec.add( new ImageItem(id, theImage) );
	}
	
	/** Get an image from the cache
    */
    public ImageIcon getImage(long id)
    {
		ImageItem imgItem = getImageItem(id);
		if (imgItem != null)
			return imgItem.theImage;
		else
			return null;
	}
	
    /** Remove the specified image from the cache
    */
    public void removeImage(long id)		
    {
		for (int i=0; i<m_vec.size(); i++)
		{
			ImageItem imgItem = (ImageItem) m_vec.elementAt(i);
			if (imgItem.id == id)
			{
				// The index is not stepped back after a removal, so the element that shifts into
				// slot i is skipped. This is harmless only while each id appears once, which
				// addImage keeps true.
				m_vec.removeElementAt(i);
			}
		}
	}
	
	/** Remove all images from the cache
    */
    public void removeAllImages()
    {
		m_vec.removeAllElements();
	}
	
	/** Mark an image as having been updated
	* The cache returns null for it until a new image is added
    */
    public void imageHasChanged(long id)		
    {
		ImageItem imgItem = getImageItem(id);
		// The entry is kept with a null image, so getImage returns null for this id until addImage
		// stores a new one.
		if (imgItem != null)
			imgItem.theImage = null;	// remove it - this way the image will be loaded again
	}
	/** Mark all images as having been updated i.e.
	* The entire icon cache is out of date
    */
    public void allImagesHaveChanged()
    {
		// change all images to null - this way the images will be loaded again on next access
		for (int i=0; i<m_vec.size(); i++)
		{
			ImageItem imgItem = (ImageItem) m_vec.elementAt(i);
			// Entries stay in the vector, so the cache does not shrink. Use removeAllImages to
			// free them.
			imgItem.theImage = null;
		}
	}
	
	/** Private method to get an image item
	* Returns null if the image is not in the cache
    */
    private ImageItem getImageItem(long id)		
    {
		for (int i=0; i<m_vec.size(); i++)
		{
			ImageItem imgItem = (ImageItem) m_vec.elementAt(i);
			if (imgItem.id == id)
			{
				return imgItem;
			}
		}
		// A null from getImage can mean either that the id was never cached or that it was marked
		// as changed.
		return null;
	}
	
	
}
