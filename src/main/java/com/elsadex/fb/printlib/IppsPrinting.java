/*
 * Prints a spool file over IPPS as a fixed IPP exchange: Get-Printer-Attributes, Validate-Job,
 * Create-Job, then Send-Document with the file, and Cancel-Job when the shared Progress reports a
 * cancel. Each step goes through sendRequest to HttpsClientTransport, which opens its own HTTPS
 * connection. A null reply at any step ends the run with false. Progress moves through 0, 0.25,
 * 0.5, 0.75 and 1.0 between steps, and the job id from Create-Job is kept in a field that the
 * cancel packet reads.
 */
package com.elsadex.fb.printlib;

import com.hp.jipp.encoding.AttributeGroup;
import com.hp.jipp.encoding.IppPacket;
import com.hp.jipp.encoding.Tag;

import com.hp.jipp.model.Operation;
import com.hp.jipp.model.PrinterState;
import com.hp.jipp.model.Types;

import com.hp.jipp.trans.IppPacketData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.channels.SocketChannel;
import java.util.Objects;

class IppsPrinting implements PrintSpoolFile.Printing {
  private final String FORMAT_PDF = "application/pdf";
  private final String mJobName;
  private SocketAddress address;
  /**
   * Set from the Create-Job reply in print; createCancelJobPacket reads it, so a cancel packet
   * only names a real job after that step.
   */
  private int id;
  private String queue;
  private HttpsClientTransport transport;
  private Progress progress;

  public IppsPrinting(final SocketAddress address, final String queue, final String jobName, final Progress progress) {
    this.address = address;
    this.queue = queue;
    this.mJobName = jobName;
    this.progress = progress;
  }

  private String convertSocketAddressToUri(InetSocketAddress address) {
    String scheme = "ipps://";

    return scheme + address.getAddress().getHostAddress() + ":" + address.getPort() + "/" + queue;
  }

  /**
   * Each builder uses its own fixed request id (1 attributes, 2 validate, 3 create, 4 send, 5
   * cancel) and the same charset, language and user name.
   */
  private IppPacket createCancelJobPacket(URI uri) {
    return new IppPacket(
        Operation.cancelJob, 5, AttributeGroup.groupOf(Tag.operationAttributes,
        Types.attributesCharset.of("utf-8"),
        Types.attributesNaturalLanguage.of("en"),
        Types.printerUri.of(uri),
        Types.requestingUserName.of("mobile"),
        Types.jobId.of(id)));
  }

  private IppPacket createCreateJobPacket(URI uri) {
    return new IppPacket(
        Operation.createJob, 3, AttributeGroup.groupOf(Tag.operationAttributes,
        Types.attributesCharset.of("utf-8"),
        Types.attributesNaturalLanguage.of("en"),
        Types.printerUri.of(uri),
        Types.requestingUserName.of("mobile"),
        Types.jobName.of(mJobName)));
  }

  private IppPacket createGetPrinterAttributePacket(URI uri) {
    return new IppPacket(
        Operation.getPrinterAttributes, 1, AttributeGroup.groupOf(Tag.operationAttributes,
        Types.attributesCharset.of("utf-8"),
        Types.attributesNaturalLanguage.of("en"),
        Types.printerUri.of(uri),
        Types.requestingUserName.of("mobile"),
        Types.requestedAttributes.of(
            Types.printerState.getName(), "printer-state")));
  }

  /**
   * Declares the document as octet-stream and marks it as the last one, so the job holds exactly
   * this single spool file.
   */
  private IppPacket createSendDocumentPacket(URI uri, int id) {
    return new IppPacket(
        Operation.sendDocument, 4, AttributeGroup.groupOf(Tag.operationAttributes,
        Types.attributesCharset.of("utf-8"),
        Types.attributesNaturalLanguage.of("en"),
        Types.printerUri.of(uri),
        Types.requestingUserName.of("mobile"),
        Types.jobName.of(mJobName),
        Types.documentFormat.of("application/octet-stream"),
        Types.jobId.of(id),
        Types.lastDocument.of(true)));
  }

  private IppPacket createValidateJobPacket(URI uri) {
    return new IppPacket(
        Operation.validateJob, 2, AttributeGroup.groupOf(Tag.operationAttributes,
        Types.attributesCharset.of("utf-8"),
        Types.attributesNaturalLanguage.of("en"),
        Types.printerUri.of(uri),
        Types.requestingUserName.of("mobile"),
        Types.jobName.of(mJobName),
        Types.documentFormat.of("application/octet-stream")));
  }

  /**
   * Returns null when the transport throws IOException, and print treats null as failure;
   * try-with-resources closes the request after the reply arrives.
   */
  private IppPacketData sendRequest(final IppPacket packet, final URI address) {
    IppPacketData bodyParam = null;

    try {
      try (IppPacketData request = new IppPacketData(packet)) {
        bodyParam = transport.sendData(address, request);
        System.out.println("Received: " + bodyParam.getPacket().prettyPrint(100, "  "));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bodyParam;
  }

  /**
   * Works like the packet-only version, but the spool file is opened as the attached body;
   * HttpsClientTransport closes that stream after copying it.
   */
  private IppPacketData sendRequest(final IppPacket packet, final File data, final URI address) {
    IppPacketData bodyParam = null;
    try {
      try (
          IppPacketData request = new IppPacketData(packet, new FileInputStream(data))) {
        bodyParam = transport.sendData(address, request);
        System.out.println("Received: " + bodyParam.getPacket().prettyPrint(100, "  "));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bodyParam;
  }

  @Override
  public boolean print(File spoolFile, SocketChannel channel) {
    // The HTTPS transport makes its own connection, so the caller's channel is not used and is
    // closed first.
    Util.close(channel);

    // The cast requires address to be an InetSocketAddress; any other SocketAddress type throws
    // ClassCastException here.
    URI uri = URI.create(this.convertSocketAddressToUri((InetSocketAddress) address));

    transport = new HttpsClientTransport();
    transport.setProgress(progress);

    progress.setProgress(0);

    IppPacket packet = createGetPrinterAttributePacket(uri);
    System.out.println("Sending " + packet.prettyPrint(100, "  "));
    IppPacketData bodyParam = sendRequest(packet, uri);
    // A printer reporting printer-state stopped ends the run before any job is validated or
    // created.
    boolean stopped = bodyParam != null
        && Objects.equals(
        bodyParam.getPacket().getValue(Tag.printerAttributes, Types.printerState),
        PrinterState.stopped);
    if (bodyParam == null
        || stopped
    ) {
      return false;
    }

    progress.setProgress(0.25f);

    packet = createValidateJobPacket(uri);
    System.out.println("Sending " + packet.prettyPrint(100, "  "));
    bodyParam = sendRequest(packet, uri);
    if (bodyParam == null) {
      return false;
    }

    progress.setProgress(0.5f);

    packet = createCreateJobPacket(uri);
    System.out.println("Sending " + packet.prettyPrint(100, "  "));
    bodyParam = sendRequest(packet, uri);
    if (bodyParam == null) {
      return false;
    }

    // Keeps the job id assigned by the printer for Send-Document and for any later Cancel-Job.
    id = Integer.valueOf(bodyParam.getPacket().getValue(
        Tag.jobAttributes, Types.jobId));

    progress.setProgress(0.75f);

    if (progress.isCancelled()) {
      packet = createCancelJobPacket(uri);
      System.out.println("Sending " + packet.prettyPrint(100, "  "));
      bodyParam = sendRequest(packet, uri);
      // No document goes to the cancelled job; the cancel's answer is the result, as below.
      return bodyParam != null && bodyParam.getPacket().getStatus().getCode() <= 0x0001;
    }

    packet = createSendDocumentPacket(uri, id);
    System.out.println("Sending " + packet.prettyPrint(100, "  "));
    bodyParam = sendRequest(packet, spoolFile, uri);

    // A cancel during the upload makes copy stop early; Cancel-Job is then sent, and its reply,
    // not the Send-Document reply, decides the result.
    if (progress.isCancelled()) {
      packet = createCancelJobPacket(uri);
      System.out.println("Sending " + packet.prettyPrint(100, "  "));
      bodyParam = sendRequest(packet, uri);
    }

    progress.setProgress(1.0f);

    // Only status codes 0x0000 and 0x0001 count as success; for example, a reply with 0x0400
    // returns false.
    return bodyParam != null && bodyParam.getPacket().getStatus().getCode() <= 0x0001;
  }
}
