/*
 * Input filter that returns its input unchanged, including null, and uses the delimiter array only
 * to log its length. When debug logging is enabled, both methods log input sizes and report -1 for
 * null.
 */
package com.fennevio.ia.internal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Accepts every input and returns it unchanged.
public class PassThroughFilter implements InputFilter
{
    private static final Logger LOG = LoggerFactory.getLogger( PassThroughFilter.class );

    private static boolean isValid( CharSequence data )
    {
        if ( LOG.isDebugEnabled() )
            LOG.debug( "--> input = " + (( data != null ) ? data.length() : -1) + " chars" );

        boolean ret = true;
        LOG.debug( "<-- returned " + ret );
        return ret;
    }

    @Override
    public final CharSequence filter(CharSequence data, char[] delimiters) throws TextProcessingException
    {
        CharSequence ret;

        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "--> input      = " + (( data != null ) ? data.length() : -1) + " chars" );
            LOG.debug( "--> ignorelist = " + (( delimiters != null ) ? delimiters.length : -1) + " chars" );
        }
        // isValid returns true for every input, so nothing is rejected at this point.
        isValid( data );
        ret = data;

        if ( LOG.isDebugEnabled() )
            LOG.debug( "<-- returned output " + (( ret != null ) ? ret.length() : -1) + " chars" );
        return ret;
    }
}
