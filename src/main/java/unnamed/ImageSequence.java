/*
 * Converts each source image into an item of type T up front, either from a directory or from a
 * given array, then hands the items out one at a time through next(). Directory images are those
 * whose file names contain the prefix, read in sorted name order. The fields index, forward, image
 * and current form the playback state that next() advances and reset() rewinds. With looping on,
 * playback bounces between the ends instead of stopping.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Secuencia de imágenes cargadas desde un directorio o un arreglo, que puede recorrerse en bucle.
 */
public class ImageSequence<T extends ImageBase<T >> implements FrameSequence<T> {

	BufferedImage[] images;
	T[] items;

	int index;
	BufferedImage image;
	T current;

	InputType<T> factory;

	boolean looping = true;
	boolean forward = true;

	public ImageSequence(InputType<T> imageType, File directory, String prefix) {
		this.factory = imageType;

		// get a list of all the files which match
		if( !directory.isDirectory() ) {
			throw new IllegalArgumentException("directory must specify a directory");
		}

		// The filter matches the prefix anywhere in the name, not only at its start.
		String[] fileNames = directory.list(new NameContainsFilter(prefix));
		List<String> sorted = new ArrayList<>();
		for( String s : fileNames ) {
			sorted.add(s);
		}
		// Sorting fixes the frame order, since File.list returns names in no guaranteed order.
		Collections.sort(sorted);

		images = new BufferedImage[fileNames.length];
		items = imageType.newArray(fileNames.length);
		int count=0;
		for( String name : sorted ) {
			images[count] = ImageReader2.read(directory.getPath()+"/"+name);
			items[count] = imageType.newItem(images[count].getWidth(), images[count].getHeight());
			ImageUtils.draw(images[count],items[count],true);
			count++;
		}
	}

	public ImageSequence(InputType<T> imageType, BufferedImage[] images) {
		this.factory = imageType;
		this.images = images;
		items = imageType.newArray(images.length);
		for( int i = 0; i < images.length; i++ ) {
			items[i] = imageType.newItem(images[i].getWidth(),images[i].getHeight());
			ImageUtils.draw(images[i],items[i],true);
		}
	}

	@Override
	public InputType<T> getFactory() {
		return factory;
	}

	@Override
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	@Override
	public void close() {

	}

	@Override
	public T getCurrent() {
		return current;
	}

	/**
	 * Both size getters read the image from the last next() call, so next() must run before them.
	 */
	@Override
	public int getWidth() {
		return image.getWidth();
	}

	@Override
	public int getHeight() {
		return image.getHeight();
	}

	@Override
	public int getLastIndex() {
		return index-1;
	}

	@Override
	public BufferedImage getImage() {
		return image;
	}

	@Override
	public boolean hasNext() {

		if( looping )
			return true;
		else {
			// Without looping the sequence ends once index reaches items.length; calling next()
			// past that point indexes outside the arrays, so callers check hasNext first.
			return index < items.length;
		}
	}

	@Override
	public T next() {
		// With 3 items, next() returns 0,1,2; index is then 3, so it becomes 2 and direction
		// flips, giving 2,1,0; index -1 then becomes 0 and gives 0,1,2 again, so each end is
		// returned twice in a row.
		if( looping ) {
			if( forward ) {
				if( index >= items.length ) {
					index = items.length-1;
					forward = false;
				}
			} else {
				if( index < 0 ) {
					index = 0;
					forward = true;
				}
			}
		}

		this.image = images[index];
		// The item at index is returned before index moves one step in the current direction.
		this.current = forward ? items[index++] : items[index--];

		return getCurrent();
	}

	@Override
	public void reset() {
		index = 0;
		forward = true;
		current = null;
		image = null;
	}

	private static class NameContainsFilter implements FilenameFilter {

		String pattern;

		private NameContainsFilter( String pattern ) {
			this.pattern = pattern;
		}

		@Override
		public boolean accept( File dir, String name ) {
			return name.contains(pattern);
		}
	}
}
