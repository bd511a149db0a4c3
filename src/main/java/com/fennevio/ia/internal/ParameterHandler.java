/*
 * Contract for an object that collects one parameter value. It is configured through
 * setParameters, can be started, cancelled and reset, and reports its name, key, description,
 * availability and value. The availability and names methods throw ParameterStateException; every
 * other method throws ParameterHandlerException.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;

public interface ParameterHandler {
   String getName() throws ParameterHandlerException;

   String getKey() throws ParameterHandlerException;

   void setParameters(Parameter[] parameters, Parameter[] extraParameters, EventListener listener) throws ParameterHandlerException;

   String getDescription() throws ParameterHandlerException;

   void start() throws ParameterHandlerException;

   void cancel() throws ParameterHandlerException;

   boolean isAvailable() throws ParameterStateException;

   String getValue() throws ParameterHandlerException;

   void reset() throws ParameterHandlerException;

   Parameter[] getParameters(ParameterGroup group) throws ParameterHandlerException;

   String[] getNames() throws ParameterStateException;
}
