package br.com.alrorel.umov.eca.connector;

import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.serialization.ParserResult;

/**
 * Turns a connector response into a Result. A code equal to the connector's successful return code
 * is a success, reported as its success treatment says; any other code, or content that does not
 * parse, is an error reported as its error treatment says. The treatments are the TreatmentSuccess
 * codes: 0 without message, 1 the connector's own message, 2 the message the URI answered.
 */
public class ResultBuilder {

	private final ParserResult parserResult;

	public ResultBuilder(ParserResult parserResult) {
		this.parserResult = parserResult;
	}

	public Result build(Connector connector, ConnectorResponse response) {
		Result result;
		try {
			result = parserResult.parse(response.getContent());
		} catch (Exception e) {
			// The raw content becomes the message of a result without code.
			result = new Result(response.getContent());
		}
		result.setContent(response.getContent());

		if (result.getCode() != null && connector.getSuccessfulReturnCode() != null
				&& result.getCode().longValue() == connector.getSuccessfulReturnCode().longValue()) {
			int treatment = getTreatment(connector.getTreatmentSuccess());
			result.setSuccessType(treatment);
			result.setSuccessMessage(getMessage(treatment, connector.getSuccessfulMessage(), result.getMessage()));
		} else {
			int treatment = getTreatment(connector.getTreatmentError());
			result.setExceptionMessage(getMessage(treatment, connector.getErrorMessage(), result.getMessage()));
		}
		return result;
	}

	/**
	 * A timeout follows the connector's timeout treatment; any other failure its call error
	 * treatment. The message of the URI is the ResponseError message.
	 */
	public Result buildError(Connector connector, ConnectorResponse response) {
		Result result = new Result(connector.getDefaultReturnError());
		result.setContent(response.getContent());
		ResponseError error = response.getError() != null ? response.getError() : ResponseError.NOT_MAPPED;
		String errorMessage = error.getMessage();
		if (error.getId() == ResponseError.TIMEOUT.getId()) {
			result.setExceptionMessage(getMessage(getTreatment(connector.getTimeoutHandlingError()), connector.getTimeoutErrorMessage(), errorMessage));
		} else {
			result.setExceptionMessage(getMessage(getTreatment(connector.getCallErrorHandling()), connector.getCallErrorMessage(), errorMessage));
		}
		return result;
	}

	private int getTreatment(Character code) {
		if (code == null || !Character.isDigit(code)) {
			return TreatmentSuccess.WITHOUT_MESSAGE;
		}
		TreatmentSuccess treatment = TreatmentSuccess.getByValue(code);
		return treatment == null ? TreatmentSuccess.WITHOUT_MESSAGE : treatment.getValue();
	}

	private String getMessage(int treatment, String defaultMessage, String uriMessage) {
		switch (treatment) {
			case TreatmentSuccess.WITH_DEFAULT_MESSAGE:
				return defaultMessage;
			case TreatmentSuccess.WITH_URI_MESSAGE:
				return uriMessage;
			default:
				return null;
		}
	}
}
