package unnamed;

public class FeatureConverter {
	//Centers a feature vector on its mean and stores the centered values,
	//the mean and the standard deviation in the sample.

	public static void standardize( DoubleVector2 x, Sample s ) {
		if( x.size() != s.size() ){
			throw new IllegalArgumentException( "Feature lengths do not match." );
		}

		double mean;

		double accMean = 0;
		for( int i = 0 ; i < x.data.length; i++ ) accMean += x.data[i];
		mean = accMean / x.data.length;

		double avgSqrError = 0;
		for( int i = 0 ; i < x.data.length; i++ ){
			s.centered[i] = x.data[i] - mean;
			avgSqrError += s.centered[i]*s.centered[i];
		}
		avgSqrError /= s.size();

		s.mean = mean;
		s.stdDev = Math.sqrt(avgSqrError);
	}
	
	//Copies a DoubleVector into a FloatVector
	public static void toFloatArray( DoubleVector2 biosig, FloatVector x ){
		for( int i = 0 ; i < biosig.size() ; i++ ){
			x.values[i] = (float)biosig.data[i];
		}
	}
	
	//Scales values relative to the positive maximum into the unsigned byte range 0 to 255.
	public static void scaleToBytesByMax( DoubleVector2 features, ByteVector featuresByte ){
		double max = 0;
		for( int i = 0 ; i < features.size() ; i++ )
			if( features.data[i] > max )
				max = features.data[i];
		// Avoids dividing by zero when no value is positive.
		if( max == 0 ) max = 1;
		for( int i = 0 ; i < features.size() ; i++ )
			featuresByte.values[i] = (byte)(features.data[i] * 255 / max);
	}
	
	//Scales the data by its largest absolute value into the byte range -127 to 127.
	public static void scaleToBytesByAbsMax( DoubleVector2 features, SignedByteVector featuresByte ){
		double max = 0;
		for( int i = 0 ; i < features.size() ; i++ )
			if( Math.abs(features.data[i]) > max )
				max = Math.abs(features.data[i]);
		for( int i = 0 ; i < features.size() ; i++ )
			featuresByte.values[i] = (byte)(features.data[i] * 127 / max);
	}

}
