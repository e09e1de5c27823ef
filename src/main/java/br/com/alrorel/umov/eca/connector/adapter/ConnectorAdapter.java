/*
 * Runs one connector call for an input context. run fills the event's connector parameter,
 * serializes the context to XML, calls the subclass's process with timeout retries, turns the
 * response into a Result and passes input and result to the subclass logging hooks. Subclasses
 * supply process, logIn and logOut and read the fields set along the way.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.HashTokenParser;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.ResultBuilder;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.EcaException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.serialization.ParserResult;
import br.com.alrorel.umov.eca.serializer.InputContextXmlSerializer;

public abstract class ConnectorAdapter {

	protected InputContext inputContext;

	/**
	 * Created in the constructor, so getConnectorResponse is non-null even before run; each
	 * process call replaces it.
	 */
	protected ConnectorResponse response;

	/**
	 * Stays null until run builds a success, error or exception result.
	 */
	protected Result result;

	protected String serializedInput; 
	
	protected Connector connector;

	protected ResultBuilder resultBuilder;
	
	public ConnectorAdapter( Connector connector)  {
		this.connector = connector;
		this.response = new ConnectorResponse();
		this.resultBuilder = new ResultBuilder(new ParserResult());
	}

	/**
	 * This method add function parameter value on input context
	 * @param inputContext
	 */
	private void addConnectorParameter(InputContext inputContext){
		
		String connectorParameter = getConnectorParameter();
		
		// A null flag counts as disabled; when enabled, tokens in the parameter are replaced with
		// values from the context's hash-token map.
		if(connector.isHashTokenParsingEnable() != null && connector.isHashTokenParsingEnable()){
			HashTokenParser parser = new HashTokenParser();
			connectorParameter = parser.replaceTokensByValues(getConnectorParameter(), inputContext.getHashTokensValues());
		}
		
		inputContext.getEvent().setConnectorParameter(connectorParameter);
	}
	
	/**
	 * This method build final result in case success and error
	 * description.
	 */
	private void buildResult(){
		
		if(response.hasResponse()){
			result = resultBuilder.build(connector, response);
		}else{
			result = resultBuilder.buildError(connector, response);
		}
	}
	
	/**
	 * This method build final result from EcaException.
	 * @param e
	 */
	private void buildResultError(EcaException e){
		// When the exception carries no message list, result is left unassigned. Each message is
		// followed by a newline, so ["a","b"] gives "a\nb\n".
		if(e.getErrorMessages() != null){
			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i < e.getErrorMessages().size(); i++){
				buffer.append(e.getErrorMessages().get(i));
				buffer.append("\n");
			}
			
			result = new Result(connector.getDefaultReturnError());
			result.setExceptionMessage(buffer.toString());
		}
	}
	
	/**
	 * This method executes the process method of the connector,
	 * retrying (at most 3 times) while the request times out.
	 */
	private void executeProcess() {

		boolean retry = true;
		int retryNumber = 0;
		
		if(connector.getRetryNumber() != null){
			int count = connector.getRetryNumber().intValue();
			// The retry count is capped at 3 and is 0 when unset, so process runs at most 1 +
			// retryNumber times.
			retryNumber = count < 3? connector.getRetryNumber().intValue() : 3;
		}
		
		while (retry) {
			
			response = process();

			if (!response.hasResponse() 
					&& ResponseError.TIMEOUT.getId() == response.getError().getId()) {
				// Post-decrement: with retryNumber 2, the first two timeouts retry (seeing 2, then
				// 1), and the third timeout sees 0 and stops.
				retry = retryNumber-- > 0;
			} else {
				retry = false;
			}

			
			if(retry){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// An interruption ends the loop and reports the shared NOT_MAPPED error, with
					// the interruption message as content.
					response.setError(ResponseError.NOT_MAPPED);
					response.setContent(e.getMessage());
					retry = false;
				}
			}
		}
	}

	protected abstract void logIn(InputContext context);
	
	protected abstract void logOut(Result result);

	protected void parseInputContextToXml(InputContext inputContext) throws EcaException {
		this.serializedInput = new InputContextXmlSerializer(connector, inputContext).serialize();
	}
	
	public abstract ConnectorResponse process();

	public void run(InputContext inputContext) {

		boolean hasErrors = false;

		// An EcaException here skips processing, but logIn and logOut still run, the latter with
		// the exception-built result.
		try {
			this.addConnectorParameter(inputContext);
			this.inputContext = inputContext;
			this.parseInputContextToXml(inputContext);
		} catch (EcaException e1) {
			buildResultError(e1);
			hasErrors = true;
		}
		
		logIn(inputContext);
		
		if(!hasErrors){
			executeProcess();
			// Cria o objeto de retorno com os dados do resultado da requisição.
			buildResult();
		}

		logOut(this.result);
	}

	public String getConnectorParameter() {
		
		String parameter = connector.getEntryParameterFree();
		
		return parameter;
	}

	public ConnectorResponse getConnectorResponse() {
		return response;
	}

	public Result getResult() {
		return result;
	}

	public Integer getTimeout() {
		return connector.getTimeout();
	}

	public String getUrl() {
		return connector.getUri();
	}

}
